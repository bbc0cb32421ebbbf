/*
 * Shows the promo list as one row per Promo, picking a layout for each row by comparing it against
 * marker promos held by the owning Promos_Fragment and then by card type and used state.
 * getItemViewType and getView must keep the same order of checks, because ListView hands getView a
 * recycled view of the type getItemViewType reported, and getView reuses it without inflating.
 * Most row types start another activity on click. Some pass the promo through
 * PromoBase_Activity.selectedPromo, which the next screen reads. replaceItems swaps the whole list
 * and tells the list to redraw.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsCategory;
import com.renmenex.helpers.AsyncImageButlerView;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.Promos_Partner;
import com.renmenex.promo.Activities.Pub;
import com.renmenex.promo.Partners.MealVoucherCards;
import com.renmenex.promo.Partners.PartnerClientCodes;
import com.renmenex.promo.Partners.PromoSession;
import com.renmenex.promo.Partners.PartnerPromos;
import com.renmenex.promo.Partners.TicketResto_DoYouHave;
import com.renmenex.promo.Partners.PrivatePromos;
import com.renmenex.promo.Partners.Nestle_Description1;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.model.Promo;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.promo.mCoupon.model.MCouponPromo;
import com.renmenex.settings.Activities.Notifications;

import java.io.File;
import java.util.ArrayList;

final class PromosAdapter extends BaseAdapter {

    /**
     * Supplies the marker promos compared by identity, the partner promo count, resources and the
     * activity used to inflate rows and start screens.
     */
    final Promos_Fragment fragment;
    
    /**
     * The adapter's own list, filled by copying, so adding to or removing from the caller's list
     * later does not change what is shown until replaceItems is called.
     */
    private ArrayList<Promo> items = new ArrayList<Promo>();

    /**
     * Specific to {@link PromosAdapter}; returns the promo corresponding to
     * {@code item}.
     * 
     * @param item the position of the promo.
     */
    private Promo getItemAt(int item) {
        return items.get(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getItemViewType(int item) {
        // Returns a type id in 0..13, which has to stay below getViewTypeCount. Checks run in a
        // fixed order, and the first match wins.
        final Promo promo = getItemAt(item);
        // Marker promos are matched with == rather than equals, so only the fragment's own
        // instances get these types.
        if (promo == fragment.notificationsPromo) {
            return 2;
        }
        // Both meal voucher markers share type 3 because they use the same layout. getView shows
        // or hides its button and text for each of them, so a recycled row of either kind displays
        // correctly.
        if ((promo == fragment.mealVoucherCardPromo) || (promo == fragment.mealVoucherErrorPromo)) {
            return 3;
        }
        else if (promo == fragment.privatePromo) {
            return 5;
        }
        else if (promo == fragment.partnerClubPromo) {
            return 7;
        }
        else if (promo == fragment.partnerHeaderPromo) {
            return 9;
        }
        else if (promo == fragment.partnerInlinePromo) {
            return 10;
        }
        else if (promo == fragment.sdkFivePromo) {
            return 11;
        }
        else if ((MealVoucherCards.isMealVoucherCard(promo)) && (!promo.isUsed())) {
            // Card-style types apply only while the promo is unused. A used meal voucher card, for
            // example, falls through to the later checks and usually ends as type 1.
            return 4;
        }
        else if ((PartnerClientCodes.isPartnerCard(promo)) && (!promo.isUsed())) {
            return 6;
        }
        else if ((PartnerPromos.isClubPartner(promo)) && (!promo.isUsed())) {
            return 8;
        }
        // Checked after the card types, so an unused card that is also promo of the week keeps its
        // card type. getView's week branch excludes cards for the same reason.
        if (promo.isPromoOfTheWeek && !promo.isUsed()) {
            return 0;
        }
        // Reached only if the promo is not an unused promo of the week.
        if (promo == fragment.partnerCodePromo) {
            return 12;
        }
        if (promo instanceof MCouponPromo) {
            return 13;
        }
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(int item, View convertedView, ViewGroup parent) {
        // Each branch either reuses convertedView, which is safe because it has the same view
        // type, or inflates a layout. It then binds data and click handlers.
        final Promo promo = getItemAt(item);
        View view;
        if (promo == fragment.notificationsPromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_newsletter, null);
            }

            // Set on every bind, so a recycled row still opens the notification settings, tagged
            // with the "promolist" origin.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.startActivity(new Intent(fragment.getActivity(), Notifications.class).putExtra(Notifications.originExtra, "promolist"));
                }
            });
        }
        else if (promo == fragment.mealVoucherCardPromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_ticket_resto, null);
            }

            // Shows the button and hides the message. The error branch below does the reverse,
            // since both share one layout and view type.
            view.findViewById(R.id.textView).setVisibility(View.GONE);
            view.findViewById(R.id.bt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.startActivity(new Intent(fragment.getActivity(), TicketResto_DoYouHave.class));
                }
            });
        }
        else if (promo == fragment.mealVoucherErrorPromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_ticket_resto, null);
            }
            view.findViewById(R.id.bt).setVisibility(View.GONE);
            view.findViewById(R.id.textView).setVisibility(View.VISIBLE);
        }
        else if (promo == fragment.privatePromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_private_promos, null);
                // Attached only when the row is first inflated. A recycled row of type 5 already
                // carries this listener.
                view.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.startActivity(new Intent(fragment.getActivity(), PrivatePromos.class));
                    }
                });
            }
        }
        else if (promo == fragment.partnerClubPromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_club_nestle, null);
                
                final AsyncImageButlerView imageView = (AsyncImageButlerView) view.findViewById(R.id.imageView);

                // Uses the partner bubble image when a URI is returned and otherwise the bundled
                // drawable. This runs only on inflation, so a recycled row keeps the image it was
                // given first.
                Uri imageUri = PartnerPromos.fetchBubbleUri(fragment.getSafeContext());
                
                if (imageUri != null)
                    imageView.setImageURI(imageUri);
                else
                    imageView.setImageResource(R.drawable.club_nestle_bubble);
                
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.startActivity(new Intent(fragment.getActivity(), Nestle_Description1.class));
                        Analytics.trackEvent(AnalyticsCategory.ClubNestle, "Click", "Click");
                    }
                });
                
            }
        }
        else if (promo == fragment.partnerHeaderPromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_my_x_club_nestle_promos, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.startActivity(new Intent(fragment.getActivity(), Promos_Partner.class));
                        // Clicking clears the new-promos flag, so the badge below is hidden the
                        // next time this row binds.
                        PartnerPromos.setHasNewPromos(false);
                    }
                });
            }
            // Rebuilt on every bind, because the flag and partnerPromoCount can change while the
            // row is recycled. partnerPromoCount picks the plural form and also fills the count
            // into the label.
            if (PartnerPromos.hasNewPromos()) {
                ((TextView) view.findViewById(R.id.textView_NewPromos)).setText(fragment.getResources().getQuantityText(R.plurals.promo_new_promos2, fragment.partnerPromoCount));
                view.findViewById(R.id.textView_NewPromos).setVisibility(View.VISIBLE);
            }
            else
                view.findViewById(R.id.textView_NewPromos).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.textView)).setText(fragment.getActivity().getResources().getQuantityString(R.plurals.See_my_X_ClubNestle_promotions, fragment.partnerPromoCount, fragment.partnerPromoCount));
        }
        else if (promo == fragment.partnerInlinePromo) {
            // Inflated fresh on every call, so convertedView is not used for this type.
            view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_pharma_separator, null);
        }
        else if (promo == fragment.sdkFivePromo) {
            view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_total_refunded, null);
            // Both branches of the condition produce the same formatted string of
            // PromoCache.discountRate. The result is inserted into the refunded-amount text, which
            // is then parsed as HTML.
            String decimal = (PromoCache.discountRate % (int) PromoCache.discountRate != 0) ? StringUtils.formatNumber(String.valueOf(PromoCache.discountRate)) : StringUtils.formatNumber(String.valueOf(PromoCache.discountRate));
            ((TextView)view).setText(Html.fromHtml(fragment.getString(R.string.myShopi_refunded_you_X_euros, decimal)));
        }
        else if (promo == fragment.partnerCodePromo) {
            if (convertedView != null) {
                view = convertedView;
            }
            else {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_hello_bank, null);
                ((ImageView)view.findViewById(R.id.imageView)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PromoSession.code)));
                    }
                });
            }
        }
        else if (promo instanceof MCouponPromo) {
            final MCouponPromo mP = (MCouponPromo) promo;
            view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_mcoupon, null);
            
            // Joins the coupon labels in French list form. For labels [A, B, C], A gets ", ", B at
            // index size-2 gets " et ", and C at index size-1 gets nothing, giving "A, B et C".
            // One label gets no separator, and an empty list gives "". indexOf finds the first
            // occurrence, so a repeated label takes the separator of its first position.
            String shops = "";
            for (String label : mP.couponLabels) {
                shops += label;
                if (mP.couponLabels.indexOf(label) == mP.couponLabels.size() - 2)
                    shops += " et ";
                else if (mP.couponLabels.indexOf(label) != mP.couponLabels.size() - 1)
                    shops += ", ";
            }

            ((TextView) view.findViewById(R.id.text_Title)).setText(mP.title);
            ((TextView) view.findViewById(R.id.text_Slogan)).setText(mP.slogan);
            ((TextView) view.findViewById(R.id.text_EndOfLife)).setText(fragment.getString(R.string.promo_ValidUntil, DateHelper.formatDate(mP.endDate, true)) + " chez les magasins " + shops);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen reads the coupon from this static field, so it must be
                    // set before the activity starts.
                    PromoBase_Activity.selectedPromo = mP;
                    fragment.startActivity(new Intent(fragment.getActivity(), com.renmenex.promo.mCoupon.Activities.Details.class));
                }
            });
            
        }
        else {
            if (convertedView != null) {
                view = convertedView;
            }
            else {

                // Chooses the layout with the same conditions and order as getItemViewType. A
                // convertedView of this type therefore always has the matching layout.
                if (promo.isPromoOfTheWeek && !promo.isUsed() && !MealVoucherCards.isMealVoucherCard(promo)
                        && !PartnerClientCodes.isPartnerCard(promo) && !PartnerPromos.isClubPartner(promo)) {
                    view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_week, null);
                }
                else if ((MealVoucherCards.isMealVoucherCard(promo)) && (!promo.isUsed())) 
                    view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_partner, null);
                else if ((PartnerClientCodes.isPartnerCard(promo)) && (!promo.isUsed())) 
                    view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_private, null);
                else if ((PartnerPromos.isClubPartner(promo)) && (!promo.isUsed())) 
                    view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item_nestle, null);
                else
                    view = fragment.getActivity().getLayoutInflater().inflate(R.layout.promo_list_item, null);
                       
            }

            // Decodes the small image from its local file only when the file exists. Otherwise it
            // shows the waiting placeholder.
            if ((promo.imageSmallUri != null) && (new File(Uri.parse(promo.imageSmallUri).getPath()).exists()))
                ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(Uri.parse(promo.imageSmallUri).getPath()));
            else
                ((ImageView) view.findViewById(R.id.imageView)).setImageResource(R.drawable.wait_image_list);
            
            ((TextView) view.findViewById(R.id.text_Title)).setText(promo.title);
            ((TextView) view.findViewById(R.id.text_Slogan)).setText(promo.slogan);
            ((TextView) view.findViewById(R.id.text_EndOfLife)).setText(fragment.getString(R.string.promo_ValidUntil, DateHelper.formatDate(promo.endDate, true)));
            
            // Used promos get a grey title and slogan, a hidden TV icon, the used banner and a
            // half-opacity layout.
            if (promo.isUsed()) {
                ((TextView) view.findViewById(R.id.text_Title)).setTextColor(Color.parseColor("#4F4F4E"));
                ((TextView) view.findViewById(R.id.text_Slogan)).setTextColor(Color.parseColor("#4F4F4E"));
                view.findViewById(R.id.imageView_TV).setVisibility(View.GONE);
                // A zero-length alpha animation with fillAfter applies the opacity at once and
                // keeps it after the animation ends.
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                view.findViewById(R.id.layout).startAnimation(alpha);
                view.findViewById(R.id.imageView_PromoBannerUsed).setVisibility(View.VISIBLE);
            }
            else {
                ((TextView) view.findViewById(R.id.text_Title)).setTextColor(Color.parseColor("#E94E1B"));
                ((TextView) view.findViewById(R.id.text_Slogan)).setTextColor(Color.parseColor("#000000"));
                // Animating 1.0 to 1.0 gives full opacity back to a recycled row that was dimmed
                // when it showed a used promo.
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                view.findViewById(R.id.layout).startAnimation(alpha);

                // Banner and TV icon visibility is reset only for plain promos. For week and card
                // promos, these views are left as the layout or an earlier bind set them.
                if (!promo.isPromoOfTheWeek && 
                        !MealVoucherCards.isMealVoucherCard(promo) && 
                        !PartnerClientCodes.isPartnerCard(promo) &&
                        !PartnerPromos.isClubPartner(promo)) {
                    view.findViewById(R.id.imageView_PromoBannerUsed).setVisibility(View.GONE);
                    
                    if (promo.isTV)
                        view.findViewById(R.id.imageView_TV).setVisibility(View.VISIBLE);
                    else
                        view.findViewById(R.id.imageView_TV).setVisibility(View.GONE);
                }
                
                // Replaces the validity date with the expired text while keeping the unused
                // styling.
                if (promo.isExpired())
                    ((TextView) view.findViewById(R.id.text_EndOfLife)).setText(fragment.getString(R.string.Expired));
            }

            // The click handler reads the promo from the tag at click time, so it always opens the
            // promo currently bound to this row.
            view.setTag(promo);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromoBase_Activity.selectedPromo = (Promo) v.getTag();
                    // Records the promo's guid with the event before the promo detail screen
                    // opens.
                    Analytics.trackEvent("Promo", "ShowPromoFromPromos", PromoBase_Activity.selectedPromo.guid.toString());
                    fragment.startActivity(new Intent(fragment.getActivity(), Pub.class));
                }
            });

        }

        return view;
    }

    /**
     * Takes a raw ArrayList, so its elements are assumed to be Promo. getItemAt casts nothing, but
     * the typed field would hold non-Promo objects.
     */
    public PromosAdapter(Promos_Fragment fragment, ArrayList items) {
        super();
        this.fragment = fragment;
        this.items.addAll(items);
    }

    /**
     * Replaces all current items by {@code items}.
     */
    public final void replaceItems(ArrayList<Promo> items) {
        // Uses a fresh list instead of clearing the old one, then notifies so the list asks again
        // for counts, types and views.
        this.items = new ArrayList<Promo>();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getViewTypeCount() {
        // ListView uses view types as indices 0..count-1. Any new type id above 13 requires
        // raising this count.
        return 14;
    }
}
