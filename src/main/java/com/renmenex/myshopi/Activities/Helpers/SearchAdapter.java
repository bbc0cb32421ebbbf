/*
 * Shows category search results as rows and turns a tap into either adding the category to the
 * current shopping list or opening the product-creation screen. getView binds each row to a cached
 * SearchViewHolder kept in the row's tag and picks one of two shared click listeners from the
 * category's dirty flag; both listeners read the category back from that tag. Adding a row works
 * through the host fragment's state: the static current list, its list adapter and list view, and
 * the search menu item.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.Activities.Infos;
import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.cache.SponsorRedirect;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;
import com.ui.message.MessageBuilder;

import java.util.ArrayList;

public final class SearchAdapter extends BaseAdapter {
   ShoppingListFragment host;
   /**
    * Held by reference, not copied, so getCount and getView read whatever the caller's list holds
    * at that moment.
    */
   ArrayList<Category2> results;

   public SearchAdapter(ShoppingListFragment host, ArrayList<Category2> results) {
      this.host = host;
      this.results = results;
   }

   @Override
   public int getCount() {
      return results.size();
   }

   @Override
   public Object getItem(int position) {
      return results.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Every row reports id 0; rows are told apart by position only.
      return 0;
   }

   /**
    * Used for rows whose category is dirty: opens Infos in create mode, passing the category's raw
    * name (getName, not the display name) as the proposed new name.
    */
   private OnClickListener createClickListener = new OnClickListener() {
      @Override
      public void onClick(View viewClicked) {
         host.hideKeyboard();
         host.startActivity(
               new Intent(host.getSafeContext(), Infos.class)
               .putExtra("newCategoryName", ((SearchViewHolder)viewClicked.getTag()).product.getName())
               .setAction("actionCreate"));
      }
   };

   /**
    * Used for non-dirty rows: wraps the category in a new list item, adds it to the static current
    * list, then updates the tabs, shows a confirmation and refreshes the list before locating the
    * new row.
    */
   private OnClickListener addClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         Category2 category = ((SearchViewHolder)v.getTag()).product;
         ListItem2 listItem = new ListItem2(category);
         
         BaseActivity.currentList.addItem(listItem, true);
         host.hideKeyboard();
         Tab_Fragments.refreshTabs();

   		String message = listItem.category.getDisplayName() + " " + host.getString(R.string.isAdd);
   		MessageBuilder.make(host.getActivity(), message, MessageBuilder.INFO).show();

   		// Runs before indexOfItem below, so the lookup sees the list as refreshed after the add.
   		host.refreshList();

   		// Collapse the search view.
         if (host.searchItem != null) {
            MenuItemCompat.collapseActionView(host.searchItem);
         }
         
         // Scrolls so the row before the new item is at the top. When the item is first, this
         // scrolls to the top.
         int newItemIndex = host.listAdapter.indexOfItem(listItem);
         host.listView.setSelection(newItemIndex == 0 ? 0 : newItemIndex - 1);
         // Logged with the source "Search"; a sponsor product also gets the sponsor prompt,
         // subject to SponsorRedirect's own eligibility check.
         ListItemTracker.logAddToList(ItemAction.AddToList, "Search", category);
         
         if (SponsorRedirect.isSponsorProduct(category)) {
        	 SponsorRedirect.showSponsorIfEligible(category, host.getActivity());
         }
      }
   };
    
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Category2 category = results.get(position);
      SearchViewHolder holder;

      // Only new rows are inflated and have their views looked up; a recycled row reuses the
      // holder stored in its tag.
      if (convertView == null) {
         LayoutInflater inflater = host.getActivity().getLayoutInflater();
         convertView = inflater.inflate(R.layout.search_list_item, parent, false);

         holder = new SearchViewHolder(this);

         holder.nameText = (TextView)convertView.findViewById(R.id.textView_Name);
         holder.descriptionText = (TextView)convertView.findViewById(R.id.textView_Description);
         holder.image = (ImageView)convertView.findViewById(R.id.imageView);

         convertView.setTag(holder);
      } else {
         holder = (SearchViewHolder)convertView.getTag();
      }

      // Replaced on every bind, because the shared listeners read the category from the holder
      // when the row is tapped.
      holder.product = category;
      holder.nameText.setText(category.getDisplayName());

      // The description is the top ancestor's name, followed by " - " and the parent's name when
      // the parent is itself below top level; otherwise only the top ancestor's name is shown.
      String searchItemDescription;
      Category2 top = category.getTopAncestor();
      if (!category.getParent().isTopLevel()) {
         searchItemDescription = top.getDisplayName() + " - " + category.getParent().getDisplayName();
      } else {
         searchItemDescription = top.getDisplayName();
      }
      holder.descriptionText.setText(searchItemDescription);

      ImageLoader.loadProductImage(category, holder.image, host.getSafeContext(), null);

      // Both branches set the text appearance and the click listener, since a recycled row may
      // last have shown the other kind of category; a dirty category's description is overwritten
      // with the create-product text.
      if (category.dirty) {
         holder.descriptionText.setText(host.getSafeContext().getResources().getString(R.string.createMyProduct));
         holder.descriptionText.setTextAppearance(host.getSafeContext(), R.style.SearchGreenAndBold);

         convertView.setOnClickListener(createClickListener);
      } else {
         holder.descriptionText.setTextAppearance(host.getSafeContext(), R.style.SearchGreyAndNormal);

         convertView.setOnClickListener(addClickListener);
      }

      return convertView;
   }

}
