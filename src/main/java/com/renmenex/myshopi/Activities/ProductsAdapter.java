/*
 * Feeds the products grid with the enabled children of BaseActivity.shownCategory, sorted by
 * Category2's own ordering. It builds one of four cell layouts per child: promo tiles, top-level
 * categories, folders that preview their children's images, and products. Call reload before
 * notifyDataSetChanged, because getCount, getItem and getView all read the list that reload fills.
 * Tapping a category or folder cell replaces BaseActivity.shownCategory and asks the owning
 * ProductsFragment to refresh. Tapping a promo opens Pub, and tapping a product either opens Infos
 * for its existing list entry or adds a new entry to the fragment's dataStore.
 */
package com.renmenex.myshopi.Activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.iBeacon.BeaconPromos;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Helpers.FlyToCartAnimator;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.cache.ListItemLookup;
import com.renmenex.myshopi.cache.SponsorRedirect;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.promo.Activities.Pub;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter that shows promos, sub categories, folders and products of the selected category.
 */
public final class ProductsAdapter extends BaseAdapter {
    /**
     * Fragment that supplies the activity, context and dataStore used by getView and the click
     * handlers; its refresh redraws the grid after navigation.
     */
    final ProductsFragment owner;

    /**
     * Children of the shown category that passed the filter in reload, in sorted order; empty
     * until reload is first called.
     */
    private ArrayList<Category2> visibleItems = new ArrayList<Category2>();

    protected ProductsAdapter(ProductsFragment context) {
        super();

        owner = context;
    }

    /**
     * Clears visibleItems before refilling it, so calling reload twice in a row gives the same
     * list rather than duplicates.
     */
    public final void reload() {
        visibleItems.clear();

        for (Category2 category : BaseActivity.shownCategory.getChildren())
            if (category.isEnabled()) { // we don't show disabled products.
                // A child is kept if it is not a promo, or its promo is not timed, or it is a
                // timed promo that BeaconPromos says to show now. For example, a timed promo for
                // which isPromoToShow returns false is dropped, while an enabled untimed promo is
                // kept. The casts rely on promo categories being BankAccount instances.
                if (!category.isPromoCategory() || !BeaconPromos.isTimedPromo(((BankAccount)category).getPromo()) || BeaconPromos.isPromoToShow(((BankAccount)category).getPromo())) // hide promos that are not to be shown
                    visibleItems.add(category);
            }

        // Sorts with Category2's natural ordering, so the grid order does not depend on the order
        // getChildren returns.
        Collections.sort(visibleItems);
    }

    @Override
    public final int getCount() {
        return visibleItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return visibleItems.get(position);
    }

    /**
     * Uses the position as the id, so ids change whenever reload reorders or filters the list.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Must match the number of distinct values getItemViewType returns (0 to 3), so the grid only
     * hands back a recycled cell of the same kind.
     */
    @Override
    public final int getViewTypeCount() { // we have four different views in this adapter.
        return 4;
    }

    /**
     * Uses the same test order as getView: promo first, then top level, then folder, else product.
     * An item that is both a promo and top level is treated as a promo in both places.
     */
    @Override
    public final int getItemViewType(int position) {
        Category2 item = visibleItems.get(position);

        if (item.isPromoCategory())
            return 2;
        else if (item.isTopLevel())
            return 1;
        else if (item.isParent())
            return 3;
        else
            return 0;
    }

    /**
     * Shared by top-level and folder cells, whose tag is a ViewHolder. It navigates into the
     * tapped category and refreshes with scroll to top and image download.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseActivity.shownCategory = ((ViewHolder)v.getTag()).item;

            owner.refresh(true, true);
        }
    };

    /**
     * Builds the cell for one position, choosing the branch by the same checks as getItemViewType.
     * Category, folder and product cells reuse convertView and its ViewHolder tag. The promo
     * branch inflates a new layout every time and tags it with the item itself, which its click
     * handler reads back as a BankAccount.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Category2 item = visibleItems.get(position);

        if (item.isPromoCategory()) {
            convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.products_item_promo, null);

            ((TextView)convertView.findViewById(R.id.textView)).setText(item.getName());
            ((TextView)convertView.findViewById(R.id.textView)).setSingleLine(item.getName().length() > 10);

            // Promo images are loaded by the item's code, while the other cells pass the whole
            // item to loadProductImage.
            ImageLoader.loadImage(item.getCode(), (ImageView)convertView.findViewById(R.id.imageView), owner.getSafeContext());

            convertView.setTag(item);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BankAccount ba = (BankAccount)v.getTag();

                    PromoBase_Activity.selectedPromo = ba.getPromo();

                    // When getPromo returns null, the tap only leaves
                    // PromoBase_Activity.selectedPromo set to null and opens nothing.
                    if (PromoBase_Activity.selectedPromo != null) {
                        Analytics.trackEvent("Promo", "ShowPromoFromProducts", PromoBase_Activity.selectedPromo.guid.toString());

                        owner.startActivity(new Intent(owner.getActivity(), Pub.class));
                    }
                }
            });
        } else if (item.isTopLevel()) {
            ViewHolder holder;

            // A null convertView means there is no recycled cell of this view type, so a new
            // layout and holder are made; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.products_item, null);

                holder = new ViewHolder(this);
                holder.title = (TextView)convertView.findViewById(R.id.textView);
                holder.image = (ImageView)convertView.findViewById(R.id.imageView);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();

            // The item is rebound every time because recycled cells move between positions, and
            // the click and context menu handlers read the item from the holder.
            holder.item = item;

            holder = (ViewHolder)convertView.getTag();
            holder.title.setText(item.getName());
            // Names longer than 10 characters are forced onto one line: "Cheese" (6) may wrap,
            // "Breakfast cereal" (16) may not.
            holder.title.setSingleLine(item.getName().length() > 10);

            ImageLoader.loadProductImage(item, holder.image, owner.getSafeContext(), null);

            convertView.setOnClickListener(clickListener);

            // Registering on every bind lets long presses reach
            // ProductsFragment.onCreateContextMenu, which reads the ViewHolder from the tag.
            owner.registerForContextMenu(convertView);
        } else if (item.isParent()) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.products_item_folder, null);

                holder = new ViewHolder(this);
                holder.title = (TextView)convertView.findViewById(R.id.textView);

                holder.folderImage1 = (ImageView)convertView.findViewById(R.id.imageView_FolderItem1);
                holder.folderImage2 = (ImageView)convertView.findViewById(R.id.imageView_FolderItem2);
                holder.folderImage3 = (ImageView)convertView.findViewById(R.id.imageView_FolderItem3);
                holder.folderImage4 = (ImageView)convertView.findViewById(R.id.imageView_FolderItem4);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();

            holder.item = item;

            holder = (ViewHolder)convertView.getTag();
            holder.title.setText(item.getName());
            holder.title.setSingleLine(item.getName().length() > 10);

            // Collects the four preview slots so they can be filled by index.
            ArrayList<ImageView> images = new ArrayList<ImageView>();
            images.add(holder.folderImage1);
            images.add(holder.folderImage2);
            images.add(holder.folderImage3);
            images.add(holder.folderImage4);

            // A folder with children first hides all four slots, then fills slots in order from
            // getActiveChildren and shows only the filled ones. With two active children, slots 1
            // and 2 show and slots 3 and 4 stay hidden.
            if (item.getChildren().size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setVisibility(View.INVISIBLE);
                }

                int imagePos = 0;

                for (Category2 child : item.getActiveChildren()) {
                    ImageLoader.loadProductImage(child, images.get(imagePos), owner.getSafeContext(), null);

                    images.get(imagePos).setVisibility(View.VISIBLE);

                    imagePos++;
                }
            } else {
                // A folder with no children shows all four slots with their images cleared, so a
                // recycled cell keeps no previews from another folder.
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setVisibility(View.VISIBLE);

                    images.get(i).setImageDrawable(null);
                }
            }

            convertView.setOnClickListener(clickListener);

            owner.registerForContextMenu(convertView);
        } else {
            ViewHolder holder;

            if (convertView == null) {
                convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.products_item, null);

                holder = new ViewHolder(this);
                holder.title = (TextView)convertView.findViewById(R.id.textView);
                holder.image = (ImageView)convertView.findViewById(R.id.imageView);
                // Only product cells look up the season icon and both quantity labels.
                holder.sunIcon = (ImageView)convertView.findViewById(R.id.imageView_sun);
                holder.quantity = (TextView)convertView.findViewById(R.id.textView_Quantity);
                holder.quantityWithoutPlus = (TextView)convertView.findViewById(R.id.textView_QuantityWithoutPlus);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();

            holder.item = item;

            // Removes any click and touch listeners from the title before the cell is rebound.
            holder.title.setOnClickListener(null);
            holder.title.setOnTouchListener(null);

            holder = (ViewHolder)convertView.getTag();

            holder.title.setText(item.getName());
            holder.title.setSingleLine(item.getName().length() > 10);

            ImageLoader.loadProductImage(item, holder.image, owner.getSafeContext(), null);

            // Visibility is set in both branches because the cell may be recycled from a seasonal
            // product.
            if (item.isSeasonal())
                holder.sunIcon.setVisibility(View.VISIBLE);
            else
                holder.sunIcon.setVisibility(View.INVISIBLE);

            // Looks up whether this product already has a list entry. The result goes into the
            // editedEntry field, which each product bind overwrites.
            editedEntry = ListItemLookup.findListItem(item);

            // There are three states: an entry with a price shows its subtitle in the label
            // without the plus, an entry without a price shows the quantity label, and no entry
            // hides both labels.
            if (editedEntry != null) {
                if (editedEntry.hasPrice()) {
                    holder.quantity.setVisibility(View.INVISIBLE);

                    holder.quantityWithoutPlus.setVisibility(View.VISIBLE);
                    holder.quantityWithoutPlus.setText(editedEntry.getSubtitle());
                } else {
                    holder.quantity.setVisibility(View.VISIBLE);

                    holder.quantityWithoutPlus.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.quantity.setVisibility(View.INVISIBLE);
                holder.quantityWithoutPlus.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is read from the tapped view, so the click acts on the item the
                    // cell shows at tap time.
                    ViewHolder holder = (ViewHolder)v.getTag();

                    ListItem2 existingItem = ListItemLookup.findListItem(holder.item);

                    // An existing entry is opened in Infos through BaseActivity.dataManager
                    // instead of being added, so this tap adds no second entry.
                    if (existingItem != null) {
                        BaseActivity.dataManager = existingItem;

                        owner.startActivity(new Intent(owner.getSafeContext(), Infos.class));
                    } else {
                        // Sponsor products skip the fly-to-cart animation. The animation starts
                        // from the image's position in the window and uses its width.
                        if (!SponsorRedirect.isSponsorProduct(holder.item)) {
                            int[] pos = new int[2];
                            holder.image.getLocationInWindow(pos);

                            FlyToCartAnimator.flyToTab((Tab_Fragments)owner.getActivity(), holder.item.getCode(), pos, owner.getSafeContext(), holder.image.getWidth());
                        }

                        // After the new entry is added, the labels are updated directly so the
                        // cell shows it without waiting for a rebind.
                        ListItem2 newItem = new ListItem2(holder.item);

                        owner.dataStore.addItem(newItem, true);

                        if (newItem.hasPrice()) {
                            holder.quantityWithoutPlus.setVisibility(View.VISIBLE);

                            holder.quantityWithoutPlus.setText(newItem.getSubtitle());
                        } else
                            holder.quantity.setVisibility(View.VISIBLE);

                        // After the add, the tabs are redrawn, the add is logged with "Shelves" as
                        // its source, and a sponsor page may be shown for the item.
                        Tab_Fragments.refreshTabs();

                        ListItemTracker.logAddToList(ItemAction.AddToList, "Shelves", holder.item);

                        SponsorRedirect.showSponsorIfEligible(holder.item, owner.getActivity());
                    }
                }
            });

            owner.registerForContextMenu(convertView);
        }

        return convertView;
    }

    /**
     * Last list entry found by getView for a product cell; it is only written there.
     */
    ListItem2 editedEntry;
}
