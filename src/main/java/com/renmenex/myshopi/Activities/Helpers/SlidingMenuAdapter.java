/*
 * Supplies the navigation drawer rows from a list of MenuEntry objects. The entry that is the
 * shared defaultItem renders as an account header: the signed-in user's name with the sync status
 * or email, or a generic label when signed out. Tapping the header opens the profile or the
 * account screen. Every other entry renders as a titled row with an icon, an optional promo count
 * and a new badge. It reaches MenuItemClickListener through its view tag. The row for the running
 * activity gets a fixed dark background instead of the pressable selector.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.account.Activities.Master;
import com.renmenex.account.Activities.Profil;
import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSession;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.sync.engine.SyncManager;

import java.util.ArrayList;

public final class SlidingMenuAdapter extends BaseAdapter {
    /**
     * Marker entry with no intent, title or icon. It is recognised by reference, so the account
     * header appears wherever this exact object sits in the list.
     */
    public static MenuEntry defaultItem = new MenuEntry(null, null, 0);
    ArrayList<MenuEntry> items;
    Activity activity;

    /**
     * This one listener is set on each regular row and reads the row's entry from the view tag
     * that getView sets.
     */
    private OnClickListener itemClickListener = new MenuItemClickListener(this);

    public SlidingMenuAdapter(Activity activity, ArrayList<MenuEntry> menuEntries) {
        this.items = menuEntries;
        this.activity = activity;
    }

    private MenuEntry getEntry(int position) {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(int position) {
        // Each row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the account header and type 1 is a regular row. Because getViewTypeCount
        // returns 2, the list only hands getView a convertView of the matching layout, so it can
        // be reused without checking.
        return getEntry(position) == defaultItem ? 0 : 1;
    }

    @SuppressLint("InflateParams") @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MenuEntry entry = getEntry(position);
        if (entry == defaultItem) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.sliding_menu_item_account,
                        null);
            }

            // account details
            if (AccountSession.isLoggedIn()) {
                // Builds the name from whichever parts are set. A first name alone leaves a
                // trailing space, and no name at all falls back to the generic account label.
                String accountName = "";
                if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.firstName))) {
                    accountName += AccountSettings.getValue(AccountField.firstName) + " ";
                }
                if (StringUtils.isNotEmpty(AccountSettings.getValue(AccountField.lastName))) {
                    accountName += AccountSettings.getValue(AccountField.lastName);
                }
                if (accountName.length() == 0) accountName = activity.getString(R.string.My_account);
                ((TextView) convertView.findViewById(R.id.textView_Account1)).setText(accountName);
                ((TextView) convertView.findViewById(R.id.textView_Account2)).setVisibility(View.VISIBLE);
                // The second line shows the sync status only in zones one or two, with auto sync
                // on and a non-empty status; otherwise it shows the account email.
                if (FeatureFlags.isZoneOneOrTwo() && AccountSession.isLoggedIn() && Parameters.getBoolean(ParameterKey.SYNC_AUTO) && StringUtils.isNotEmpty(SyncManager.getSyncStatusText(activity))) {
                    ((TextView) convertView.findViewById(R.id.textView_Account2)).setText(SyncManager.getSyncStatusText(activity));
                } else {
                    ((TextView) convertView.findViewById(R.id.textView_Account2)).setText(AccountSettings.getValue(AccountField.email));
                }
            } else {
                ((TextView) convertView.findViewById(R.id.textView_Account1)).setText(R.string.My_account);
                ((TextView) convertView.findViewById(R.id.textView_Account2)).setVisibility(View.GONE);
            }

            // account background
            if (activity.getClass().toString().contains("Profil")) {
                // The class's toString contains its name, so the header stays highlighted while
                // the profile screen is showing.
                convertView.setBackgroundResource(R.color.cell_background_dark);
            } else {
                convertView.setBackgroundResource(R.drawable.cell_background_dark_selector);
            }

            // account click
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AccountSession.isLoggedIn()) {
                        // account profil
                        if (activity.getClass().equals(Profil.class)) {
                            //we are on the profil page we just need to close the sliding menu
                            ((BaseActivity) activity).drawerLayout.closeDrawers();
                        } else {
                            activity.startActivity(new Intent(activity, Profil.class).putExtra(Profil.EXTRA_FROM_MENU, true));
                            activity.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                        }
                    } else {
                        // not logged in: open the account screen
                        activity.startActivity(new Intent(activity, Master.class));
                        activity.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                    }
                }
            });
        } else {
            // inflate view
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.sliding_menu_item, null);
            }

            // fill items
            TextView textView_MenuEntryTitle = (TextView) convertView.findViewById(R.id.textView);
            textView_MenuEntryTitle.setText(entry.title);
            textView_MenuEntryTitle.setCompoundDrawablesWithIntrinsicBounds(entry.iconRes, 0, 0, 0);

            // promo count
            if (entry.showPromoCount) {
                // Both branches set the visibility because a recycled view keeps the promo count
                // state of the entry it last showed.
                TextView textView_PromoCount = (TextView) convertView.findViewById(R.id.textView_PromoCount);
                textView_PromoCount.setVisibility(View.VISIBLE);
                // The count is read from PromoCache each time the row is bound, so it reflects the
                // cache at that moment.
                textView_PromoCount.setText(String.valueOf(PromoCache.countInactivePromos()));
            } else {
                ((TextView) convertView.findViewById(R.id.textView_PromoCount)).setVisibility(View.GONE);
            }

            // flag new items
            ImageView imageView_New = (ImageView) convertView.findViewById(R.id.imageView_New);
            // The flag is set on every bind for the same recycling reason as the promo count.
            imageView_New.setVisibility(entry.isNew ? View.VISIBLE : View.GONE);

            // background
            if (activity.getClass().toString().contains(entry.intent.getComponent().getClassName())) {
                // Class.toString gives "class " followed by the fully qualified name, so the row
                // whose intent targets the running activity matches here.
                convertView.setBackgroundResource(R.color.cell_background_dark);
            } else {
                convertView.setBackgroundResource(R.drawable.cell_background_dark_selector);
            }
            // MenuItemClickListener reads this tag back in onClick to find the intent and network
            // flag.
            convertView.setTag(entry);
            convertView.setOnClickListener(this.itemClickListener);

        }
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

}
