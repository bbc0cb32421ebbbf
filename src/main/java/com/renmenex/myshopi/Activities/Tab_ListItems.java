/*
 * Builds and drives the page that lists one shopping list's items on the watch. getView inflates
 * the page and loads the list by id. When the watch layout stub finishes inflating, it wires the
 * list view, sets the header and calls refresh, which reloads the list from Svc_ShoppingList,
 * sorts it and binds it through the inner adapter. Tapping an item flips its checked state in
 * place, restyles the row, sends the item to Svc_SyncSender and schedules a debounced refresh. If
 * the list is gone on reload, the host activity is closed.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.BusinessObjects.ListItem;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Services.Svc_ShoppingList;
import com.renmenex.myshopi.Services.Svc_SyncSender;

import java.util.Collections;
import java.util.UUID;

public class Tab_ListItems {
    /**
     * Current copy of the list; refresh replaces it with a fresh lookup by its id, and the
     * adapter's rows and item count read from it.
     */
    private com.renmenex.myshopi.BusinessObjects.ShoppingList shoppingList;
    private WearableListViewAdapter adapter;
    /**
     * Posts the debounced refresh after item taps; it is created on the thread that constructs
     * this tab and runs the refresh on that thread's looper.
     */
    private Handler handler = new Handler();
    private WearableListView listView;
    private Activity activity;
    private ImageView imageView_Empty;
    private TextView textView_Empty;
    private TextView textView_Header;
    /**
     * False until the stub's layout is inflated. Before then the list view and text views are
     * still null, so refresh and manageHeader return early, for example when the activity's
     * onResume refreshes before the stub callback has run.
     */
    private boolean viewLoaded;

    public View getView(final Activity activity, UUID shoppingListID) {
        View view = activity.getLayoutInflater().inflate(R.layout.tab_listitems, null);
        shoppingList = Svc_ShoppingList.getShoppingList(shoppingListID);
        this.activity = activity;

        WatchViewStub stub = (WatchViewStub) view.findViewById(R.id.watchViewStub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                listView = (WearableListView) stub.findViewById(R.id.listView);
                listView.setClickListener(new WearableListView.ClickListener() {
                    @Override
                    public void onClick(WearableListView.ViewHolder viewHolder) {

                    }

                    @Override
                    public void onTopEmptyRegionClick() {

                    }
                });
                listView.setGreedyTouchMode(true);

                imageView_Empty = (ImageView) stub.findViewById(R.id.imageView_Empty);
                textView_Empty = (TextView) stub.findViewById(R.id.textView_Empty);
                textView_Header = (TextView) stub.findViewById(R.id.textView_Top);
                viewLoaded = true;
                // Header first, then refresh: manageHeader uses the list name loaded in getView,
                // and both need viewLoaded set just above.
                manageHeader();
                refresh();
            }
        });

        return view;
    }

    private class WearableListViewAdapter  extends WearableListView.Adapter{
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListItem listItem = (ListItem) view.getTag();

                // The item object itself is toggled, so the shared list held here sees the change
                // until the next reload replaces it.
                listItem.isChecked = !listItem.isChecked;
                View imageView_Checked = view.findViewById(R.id.imageView_Checked);
                imageView_Checked.setVisibility(listItem.isChecked ? View.VISIBLE : View.INVISIBLE);

                // Re-sorts by ListItem's natural order so the new checked state can move the item;
                // rows are not re-bound here, only by the delayed refresh.
                Collections.sort(shoppingList.listItems);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                if(listItem.isChecked)
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                else
                    textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

                Svc_SyncSender.sendToHandled_ListItems(listItem);

                // Debounce: each tap cancels any pending refresh and schedules a new one 500 ms
                // later. Three taps 200 ms apart give a single refresh about 500 ms after the last
                // tap.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        };

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new WearableListView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.tab_listitems_item, null));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int index) {
            // Rows index straight into shoppingList.listItems, which refresh sorts before binding
            // or notifying, so position 0 is the first item in sorted order.
            ListItem listItem = shoppingList.listItems.get(index);
            // Items without a bitmap fall back to the caddy drawable, so a recycled row never
            // keeps an earlier item's image.
            if(listItem.image != null)
                ((ImageView) viewHolder.itemView.findViewById(R.id.imageView)).setImageBitmap(listItem.image);
            else ((ImageView) viewHolder.itemView.findViewById(R.id.imageView)).setImageResource(R.drawable.caddy);
            TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.textView);
            textView.setText(listItem.name);

            TextView textView_QuantityAndNote = (TextView) viewHolder.itemView.findViewById(R.id.textView_QuantityAndNote);
            // A null or blank note hides the second line entirely with GONE; for example "  "
            // trims to length 0.
            if(listItem.quantityAndNote == null || listItem.quantityAndNote.trim().length() <=0)
                textView_QuantityAndNote.setVisibility(View.GONE);
            else {
                textView_QuantityAndNote.setText(listItem.quantityAndNote);
                textView_QuantityAndNote.setVisibility(View.VISIBLE);
            }

            // Strike-through is set or cleared on every bind, not only set, because a recycled row
            // may carry the flag from an earlier checked item.
            if(listItem.isChecked) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textView_QuantityAndNote.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                textView_QuantityAndNote.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            }

            viewHolder.itemView.findViewById(R.id.imageView_Checked).setVisibility(listItem.isChecked ? View.VISIBLE : View.INVISIBLE);
            // The tag carries the item to itemClickListener, which reads it back from the clicked
            // view instead of using an adapter position.
            viewHolder.itemView.setTag(listItem);
            viewHolder.itemView.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return shoppingList.listItems.size();
        }
    }
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    protected void refresh() {
        if(!viewLoaded) return;

        com.renmenex.myshopi.BusinessObjects.ShoppingList reloaded = Svc_ShoppingList.getShoppingList(shoppingList.id);

        // A list that no longer exists closes the whole host activity rather than leaving an empty
        // page.
        if(reloaded == null)
            activity.finish();
        else {
            shoppingList = reloaded;
            Collections.sort(shoppingList.listItems);

            // The adapter is created once and attached on the first successful refresh; later
            // refreshes only notify it of the reloaded, sorted data.
            if(adapter == null) adapter = new WearableListViewAdapter();
            if(listView.getAdapter() == null)
                listView.setAdapter(adapter);
            else adapter.notifyDataSetChanged();
            // The empty-state image and text show only when the reloaded list has no items.
            if(shoppingList.listItems.size() == 0) {
                imageView_Empty.setVisibility(View.VISIBLE);
                textView_Empty.setVisibility(View.VISIBLE);
            } else {
                imageView_Empty.setVisibility(View.GONE);
                textView_Empty.setVisibility(View.GONE);
            }
        }
    }

    private void manageHeader() {
        if(!viewLoaded) return;

        textView_Header.setText(shoppingList.name);
        listView.addOnScrollListener(new WearableListView.OnScrollListener() {
            @Override
            public void onScroll(int i) {
            }

            @Override
            public void onAbsoluteScrollChange(int i) {
                // The header follows the list upward by the absolute scroll offset, so a 40 px
                // scroll puts it at y = -40; offsets of 0 or less leave it where it last was.
                if(i > 0) {
                    textView_Header.setY(-i);
                }
            }

            @Override
            public void onScrollStateChanged(int i) {
            }

            @Override
            public void onCentralPositionChanged(int i) {
            }
        });


    }
}
