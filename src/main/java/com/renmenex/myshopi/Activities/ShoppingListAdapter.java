/*
 * Adapter for the shopping-list screen that reads its rows directly from the ShoppingLists
 * activity's lists field. Each row shows the list name, a pending-item count, the retailer image,
 * a share button when sharing is enabled, and a marker for lists holding a flagged item. The three
 * listeners are shared by all rows. A tap opens the row's list, a long press toggles edit mode,
 * and the share button opens sharing for the list stored in its tag.
 */
package com.renmenex.myshopi.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.FeatureFlags;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.locale.ShoppingList2;
import com.renmenex.share.data.ListShareRepository;

import java.text.MessageFormat;

class ShoppingListAdapter extends BaseAdapter { 
    /**
     * Returns true to consume the long press, so no click follows it.
     */
    private android.view.View.OnLongClickListener longClickListener = new android.view.View.OnLongClickListener() {

        public final boolean onLongClick(View view) {
            lists.toggleEditMode();
            return true;
        }
    };
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        // Reads the holder from the row's tag. Its list is rebound in every getView, so a recycled
        // row opens the list it currently shows.
        public final void onClick(View view) {
            lists.openList(((ListItemViewHolder)view.getTag()).list);
        }
    };
    private android.view.View.OnClickListener shareClickListener = new android.view.View.OnClickListener() {

        // The share button's own tag holds the list itself, not a holder.
        public final void onClick(View view) {
            lists.openShare((ShoppingList2)view.getTag());
        }
    };

    final ShoppingLists lists;

    ShoppingListAdapter(ShoppingLists shoppinglists) {
        super();
        lists = shoppinglists;
    }


    /**
     * Positions index lists.lists directly, in the activity's order.
     */
    public ShoppingList2 getShoppingList(int i) {
        return lists.lists.get(i);
    }

    public int getCount() {
        return lists.lists.size();
    }

    public Object getItem(int i) {
        return getShoppingList(i);
    }

    /**
     * No stable ids: every position reports 0.
     */
    public long getItemId(int i) {
        return 0L;
    }


    public View getView(int i, View view, ViewGroup viewgroup) {
        ShoppingList2 shoppinglist = getShoppingList(i);
        ListItemViewHolder listitemviewholder;
        if(view == null) {
            listitemviewholder = new ListItemViewHolder(this);
            view = lists.getLayoutInflater().inflate(R.layout.shopping_lists_lv_item, viewgroup, false);
            listitemviewholder.nameView = (TextView)view.findViewById(R.id.textView);
            listitemviewholder.countView = (TextView)view.findViewById(R.id.textView_ItemNumber);
            listitemviewholder.imageView = (ImageView)view.findViewById(R.id.imageView);
            listitemviewholder.shareButton = (ImageButton)view.findViewById(R.id.bt_Share);
            listitemviewholder.syncStatusView = (ImageView)view.findViewById(R.id.imageView_SyncStatus);
            view.setTag(listitemviewholder);
        } else {
            listitemviewholder = (ListItemViewHolder)view.getTag();
        }
        listitemviewholder.list = shoppinglist;
        listitemviewholder.nameView.setText(shoppinglist.name);
        // Argument 0 of the pattern gets the pending count. For example, a list with three pending
        // items passes 3.
        listitemviewholder.countView.setText(MessageFormat.format(lists.getResources().getString(R.string.xProductsToPurchase), new Object[] {
            Integer.valueOf(shoppinglist.pendingItems.size())
        }));
        ImageLoader.loadRetailerImage(shoppinglist, listitemviewholder.imageView, lists.getBaseContext());
        // With sharing off, the button is hidden with GONE. With it on, the tag and listener are
        // set on every bind because the row may be recycled.
        if(FeatureFlags.isSharingEnabled()) {
            listitemviewholder.shareButton.setVisibility(View.VISIBLE);
            listitemviewholder.shareButton.setTag(shoppinglist);
            listitemviewholder.shareButton.setOnClickListener(shareClickListener);
            // The icon tells lists that already have shares apart from those that have none.
            if(ListShareRepository.getShares(shoppinglist).size() > 0) {
                listitemviewholder.shareButton.setImageResource(R.drawable.ic_shared_list_selector);
            } else {
                listitemviewholder.shareButton.setImageResource(R.drawable.ic_share_list_selector);
            }
        } else {
            listitemviewholder.shareButton.setVisibility(View.GONE);
        }
        // 8 and 0 are View.GONE and View.VISIBLE, so the marker shows only when the list contains
        // a flagged item.
        int j = 8;
        if(shoppinglist.containsFlaggedItem()) {
            j = 0;
        }
        listitemviewholder.syncStatusView.setVisibility(j);
        // These are the shared listener instances, so rebinding a row allocates no new listeners.
        view.setOnLongClickListener(longClickListener);
        view.setOnClickListener(clickListener);
        return view;
    }
}
