/*
 * Renders the shopping list and routes taps on it: a row tap opens a leaflet, promo details or the
 * item info screen, and a checkbox tap toggles the item's checked state after a short delay.
 * getView and getItemViewType apply the same category tests so recycled views carry the holder
 * layout their type expects. Checkbox taps go through pendingItems, a Handler and pendingRunnable,
 * which saves each toggled item and then refreshes the host list once. Screens opened from a row
 * get their item through static fields such as BaseActivity.dataManager rather than intent extras.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.StringUtils;
import com.renmenex.leaflets.Activities.KnippedLeaflet;
import com.renmenex.myshopi.Activities.Infos;
import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Activities.Details;
import com.renmenex.promo.model.BankAccount;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.savingsActions.Activities.Details_Savings;

import java.util.ArrayList;

/**
 * Binds shopping-list rows in four layouts: top-level headers, the checked-products header, promo rows
 * and plain item rows. The layout is chosen from the item's category, in the same order as
 * getItemViewType.
 */
public final class ShoppingListAdapter extends BaseAdapter {
   ShoppingListFragment host;
   /**
    * Rows in display order; getView, getItemViewType and indexOfItem all read this same list, held
    * by reference.
    */
   private ArrayList<ListItem2> items;

   public ShoppingListAdapter(ArrayList<ListItem2> items, ShoppingListFragment host) {
      this.items = items;
      this.host = host;
   }
   
   private ListItem2 itemAt(int index) {
      return items.get(index);
   }

   /**
    * Returns -1 when the item is absent; matching goes through ListItem2's equals.
    */
   public int indexOfItem(ListItem2 item) {
      return items.indexOf(item);
   }

   @Override
   public int getCount() {
      return items.size();
   }

   @Override
   public Object getItem(int position) {
      return itemAt(position);
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   /**
    * Shared listener for non-header rows; it reads the item back from the holder in the row's tag,
    * so one instance serves every row bound in getView.
    */
   private OnClickListener itemClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         ItemViewHolder viewHolder = (ItemViewHolder)v.getTag();
         ListItem2 li = viewHolder.item;
         // Leaflet categories are tested first, then promo categories, and anything else opens
         // Infos; every branch that starts an activity sets BaseActivity.dataManager first,
         // because the intent carries no extras.
         if (li.category.isLeafletCategory()) {
            BaseActivity.dataManager = li;
            host.startActivity(new Intent(host.getSafeContext(), KnippedLeaflet.class));
         } else {
            if (li.category.isPromoCategory()) {
               BankAccount bank = (BankAccount)li.category;
               if (bank.getPromo() == null ||
                     bank.getPromo().isExpired()) {
                  // If the promo is missing or expired, add the item to the
                  // user's shopping list.
                  BaseActivity.currentList.addItem(li, true);
                  host.refreshList();
               } else {
                  // The static bank and promo selections must be set before the details screen
                  // starts; isSavings chooses between Details_Savings and Details, and the promo
                  // guid is tracked after starting.
                  BaseActivity.dataManager = li;
                  PromoBase_Activity.selectedBank = (BankAccount)li.category;
                  PromoBase_Activity.selectedPromo = PromoBase_Activity.selectedBank.getPromo();
                  if (PromoBase_Activity.selectedPromo != null) {
                     Intent intent = new Intent(host.getActivity(),
                           bank.getPromo().isSavings ? Details_Savings.class :
                              Details.class);
                     host.startActivity(intent);
                     Analytics.trackEvent("Promo", "ShowPromoFromShopList", PromoBase_Activity.selectedPromo.guid.toString());
                  }
               }
            } else {
               BaseActivity.dataManager = li;
               host.startActivity(new Intent(host.getSafeContext(), Infos.class));
            }
         }
      }
   };
   
   /**
    * Must match the four values getItemViewType returns (0 to 3), so the list only hands getView
    * recycled views of the matching layout.
    */
   @Override
   public int getViewTypeCount() {
      return 4;
   }
   
   /**
    * Tests run in the same order as in getView: top-level header 0, loyalty-card category row 1,
    * promo 2, plain item 3. A top-level category gets 0 even if it is also a promo category.
    */
   @Override
   public int getItemViewType(int position) {
      ListItem2 li = itemAt(position);
      if (li.category.isTopLevel()) {
         return 0;
      } else if (li.category.id == CategoryIds.loyaltyCard) {
         return 1;
      } else {
         return li.category.isPromoCategory() ? 2 : 3;
      }
   }

   /**
    * Items whose checkbox was tapped but whose toggle is not yet applied; filled by the checkbox
    * listener and drained by pendingRunnable through handler.
    */
   ArrayList<ListItem2> pendingItems = new ArrayList<ListItem2>();
   Handler handler = new Handler();
   /**
    * Drains the queue from its end, so the latest tap is applied first, and flips each item's
    * stored checked flag rather than reading the checkbox. With two taps within 200 ms, two posts
    * are queued: the first run applies both, and the second finds the queue empty and only
    * refreshes the list.
    */
   Runnable pendingRunnable = new Runnable() {
      @Override
      public void run() {
         while (pendingItems.size() > 0) {
               ListItem2 item = pendingItems.get(pendingItems.size() - 1);
               if (item.isChecked()) {
                  // Switch to unchecked.
                  item.setChecked(false);
               } else {
                  // Switch to checked.
                  item.setChecked(true);
                  // Only the unchecked-to-checked direction submits the promo to
                  // CategoryPromoCache.
                  if (item.category.isPromoCategory()) {
                     CategoryPromoCache.submitPromo((BankAccount)item.category);
                  }
               }
               // Actually submit the current change.
               item.save(true, true);
               Tab_Fragments.refreshTabs();
               pendingItems.remove(pendingItems.size() - 1);
         }
         
         host.refreshList();
      }
   };
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      ItemViewHolder holder;
      ListItem2 li = itemAt(position);
      
      // Top-level header rows only get the uppercased display name and no click listener.
      if (li.category.isTopLevel()) {
         if (convertView == null) {
            LayoutInflater inflater = host.getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_item_parent, parent, false);

            holder = new ItemViewHolder(this);

            holder.nameText = (TextView)convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
         } else {
            holder = (ItemViewHolder)convertView.getTag();
         }
         
         holder.nameText.setText(li.category.getDisplayName().toUpperCase());
      } else if (li.category.id == CategoryIds.loyaltyCard) {
         // This row type uses no holder, so both header text views are looked up on every bind.
         // The margin variant is shown when BaseActivity.currentList has pending items (a
         // different list from this adapter's pendingItems), and the other variant is hidden.
         if (convertView == null) {
            LayoutInflater inflater = host.getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_item_purchased_header, parent, false);
         }
         
         TextView text = BaseActivity.currentList.pendingItems.size() == 0 ?
               (TextView) convertView.findViewById(R.id.textView_Header) :
               (TextView) convertView.findViewById(R.id.textView_Header_With_Margin);
         (BaseActivity.currentList.pendingItems.size() == 0 ?
               convertView.findViewById(R.id.textView_Header_With_Margin) :
               convertView.findViewById(R.id.textView_Header)).setVisibility(View.GONE);
         text.setVisibility(View.VISIBLE);
         // Uses the raw category name, not the display name used by the other row types.
         text.setText(li.category.getName().toUpperCase());
      } else {
         if (li.category.isPromoCategory()) {
            if (convertView == null) {
               LayoutInflater inflater = host.getActivity().getLayoutInflater();
               convertView = inflater.inflate(R.layout.list_item_promo, parent, false);

               holder = new ItemViewHolder(this);

               holder.image = (ImageView)convertView.findViewById(R.id.imageView);
               holder.nameText = (TextView)convertView.findViewById(R.id.textView_Name);
               holder.checkBox = (CheckBox)(convertView.findViewById(R.id.checkBox));
               holder.cashbackText = (TextView)convertView.findViewById(R.id.textView_Cashback);
               holder.descriptionText = (TextView)convertView.findViewById(R.id.textView_Description);
               holder.syncIcon = (ImageView)convertView.findViewById(R.id.imageView_Synchronization);
               convertView.setTag(holder);
            } else {
               holder = (ItemViewHolder)convertView.getTag();
            }
            // Requires the category to be a BankAccount with a promo. With cashback 0 the badge
            // shows only the euro sign at size 25 plus the promo description; otherwise, if
            // formatAmount returns "2.50", the badge reads "-2,50 €" at size 10 and the
            // description is R.string.XXXEuroPromotion filled with "2,50".
            float cashback = ((BankAccount)li.category).getPromo().cashback;
            if (cashback == 0.0f) {
               // No cashback amount: show a plain euro sign and the promo's description.
               holder.cashbackText.setText("\u20AC");
               holder.cashbackText.setTextSize(25);
               String str = ((BankAccount)li.category).getPromo().description;
               holder.descriptionText.setText(str);
            } else {
               holder.descriptionText.setText(host.getResources().getString(R.string.XXXEuroPromotion, StringUtils.formatAmount(cashback).replace(".", ",")));
               holder.cashbackText.setText("-" + StringUtils.formatAmount(cashback).replace(".", ",") + " \u20AC");
               holder.cashbackText.setTextSize(10);
            }
         } else {
            if (convertView == null) {
               holder = new ItemViewHolder(this);
               LayoutInflater inflater = host.getActivity().getLayoutInflater();
               convertView = inflater.inflate(R.layout.list_item_with_note, parent, false);

               holder.quantityText = (TextView)convertView.findViewById(R.id.textView_Quantity);
               holder.image = (ImageView)convertView.findViewById(R.id.imageView);
               holder.nameText = (TextView)convertView.findViewById(R.id.textView_Name);
               holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
               holder.syncIcon = (ImageView)convertView.findViewById(R.id.imageView_Synchronization);

               convertView.setTag(holder);
            } else {
               holder = (ItemViewHolder)convertView.getTag();
            }

            // Plain rows show the quantity line only when the item has a price; the prices
            // parameter picks between the item's display text and its product name.
            if (li.hasPrice()) {
               holder.quantityText.setVisibility(View.VISIBLE);
               if (Parameters.getBoolean(ParameterKey.prices)) {
                  holder.quantityText.setText(li.getDisplayText(host.getSafeContext()));
               } else {
                  holder.quantityText.setText(li.getProductName());
               }
            } else {
               holder.quantityText.setVisibility(View.GONE);
            }
         }

         // Reset on every bind so the checkbox and row listeners act on the item now shown, not
         // the one this recycled view last held.
         holder.rowView = convertView;
         holder.item = li;
         
         holder.nameText.setText(li.category.getDisplayName());
         // Both directions are set because recycled views keep their paint flags; the mask in the
         // else branch clears the STRIKE_THRU_TEXT_FLAG bit (0x10) set here.
         if (li.isChecked()) {
            holder.nameText.setPaintFlags(holder.nameText.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
         } else {
            holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() & 0x7fffffef);
         }
         
         // Hidden by default so a recycled row does not keep a previous item's icon; only a
         // just-synchronized item shows it below.
         holder.syncIcon.setVisibility(View.INVISIBLE);
         
         // The flag is cleared and saved before animating, so the spin-and-fade plays once per
         // synchronization rather than on every rebind. The fade begins after 1700 ms and its end
         // listener hides the icon again; clearAnimation drops any animation left from the row's
         // previous item.
         if (li.hasJustBeSynchronized) {
            li.hasJustBeSynchronized = false;
            li.save(false, false);

            RotateAnimation rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(host.getSafeContext(), R.anim.rotate_2_turns);
            AlphaAnimation hideAnim = (AlphaAnimation) AnimationUtils.loadAnimation(host.getSafeContext(), R.anim.fade_out);
            hideAnim.setStartOffset(1700);
            hideAnim.setAnimationListener(new AnimationListener() {
               @Override
               public void onAnimationStart(Animation anim) {
               }
               
               @Override
               public void onAnimationRepeat(Animation anim) {
               }
               
               @Override
               public void onAnimationEnd(Animation anim) {
                  holder.syncIcon.setVisibility(View.INVISIBLE);
               }
            });
            holder.syncIcon.setVisibility(View.VISIBLE);
            
            AnimationSet anims = new AnimationSet(true);
            anims.addAnimation(rotateAnim);
            anims.addAnimation(hideAnim);
            holder.syncIcon.clearAnimation();
            holder.syncIcon.setAnimation(anims);
         }
         
         ImageLoader.loadProductImage(li.category, holder.image, host.getSafeContext(), null);

         // The checkbox carries the holder as its tag so its listener can reach the row view and
         // the item.
         holder.checkBox.setChecked(li.isChecked());
         holder.checkBox.setTag(holder);
         // A new listener on each bind: it removes the row's tap handling and disables the
         // checkbox, then queues the item and posts pendingRunnable 200 ms later. Binding the row
         // again in getView re-attaches both listeners, and setOnClickListener makes the checkbox
         // clickable again.
         holder.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               ItemViewHolder viewHolder = (ItemViewHolder)v.getTag();
               viewHolder.rowView.setOnClickListener(null);
               // Make the checkbox unclickable so that a second tap before the
               // pending change is applied is ignored.
               v.setClickable(false);
               
               pendingItems.add(viewHolder.item);
               handler.postDelayed(pendingRunnable, 200);
            }
         });
         
         convertView.setOnClickListener(itemClickListener);
      }
      
      return convertView;
   }
}
