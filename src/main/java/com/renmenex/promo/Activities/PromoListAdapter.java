/*
 * Binds a list of promos to list rows. Each row uses one of two layouts, chosen by the same test
 * in getItemViewType and getView: a club-partner promo that is not yet used gets
 * promo_list_item_nestle, and every other promo gets promo_list_item. getView fills the image,
 * title, slogan and end date, dims used promos, and stores the promo as the row's tag so a click
 * can publish it in PromoBase_Activity.selectedPromo and open the Pub screen.
 */
package com.renmenex.promo.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.analytics.Analytics;
import com.renmenex.helpers.DateHelper;
import com.renmenex.myshopi.R;
import com.renmenex.promo.ActivityHelpers.PromoBase_Activity;
import com.renmenex.promo.Partners.PartnerPromos;
import com.renmenex.promo.model.Promo;

import java.io.File;
import java.util.ArrayList;

final class PromoListAdapter extends BaseAdapter {
    final Promos_Partner partner;
    ArrayList<Promo> promos;

    public PromoListAdapter(Promos_Partner partner, ArrayList promos) {

        this.partner = partner;
        this.promos = promos;
    }

    private Promo getPromo(int position) {
        return promos.get(position);
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1, so the
        // list recycles a row only into a view of the same layout.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        Promo promo = getPromo(position);

        if (PartnerPromos.isClubPartner(promo) && !promo.isUsed())
            return 0;
        else
            return 1;
    }

    public final int getCount() {
        return promos.size();
    }

    @Override
    public final Object getItem(int position) {
        return getPromo(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        Promo promo = getPromo(position);

        // A layout is inflated only when no view is recycled; a recycled view is reused as is,
        // which stays correct only because getItemViewType applies the same layout test.
        if (convertView == null) {

            if (PartnerPromos.isClubPartner(promo) && !promo.isUsed())
                convertView = partner.getLayoutInflater().inflate(R.layout.promo_list_item_nestle, null);
            else
                convertView = partner.getLayoutInflater().inflate(R.layout.promo_list_item, null);
        }

        // The small image is decoded from its file path when the URI is set and the file exists;
        // otherwise the waiting placeholder is shown.
        if ((promo.imageSmallUri != null) && (new File(Uri.parse(promo.imageSmallUri).getPath()).exists()))
            ((ImageView) convertView.findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(Uri.parse(promo.imageSmallUri).getPath()));
        else
            ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(R.drawable.wait_image_list);

        ((TextView) convertView.findViewById(R.id.text_Title)).setText(promo.title);
        ((TextView) convertView.findViewById(R.id.text_Slogan)).setText(promo.slogan);
        ((TextView) convertView.findViewById(R.id.text_EndOfLife)).setText(partner.getString(R.string.promo_ValidUntil, DateHelper.formatDate(promo.endDate, true)));

        if (promo.isUsed()) {
            ((TextView) convertView.findViewById(R.id.text_Title)).setTextColor(Color.parseColor("#4F4F4E"));
            ((TextView) convertView.findViewById(R.id.text_Slogan)).setTextColor(Color.parseColor("#4F4F4E"));

            // A zero-duration animation with fill-after holds the row at half opacity; the unused
            // branch applies an opacity 1.0 animation so a recycled row that was dimmed returns to
            // full opacity.
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            ((RelativeLayout) convertView.findViewById(R.id.layout)).startAnimation(alpha);
            ((ImageView) convertView.findViewById(R.id.imageView_PromoBannerUsed)).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.imageView_TV)).setVisibility(View.GONE);

        } else {
            ((TextView) convertView.findViewById(R.id.text_Title)).setTextColor(Color.parseColor("#E94E1B"));
            ((TextView) convertView.findViewById(R.id.text_Slogan)).setTextColor(Color.parseColor("#000000"));

            AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            ((RelativeLayout) convertView.findViewById(R.id.layout)).startAnimation(alpha);

            // For an expired but unused promo, the end-date text is replaced by the expired label.
            if (promo.isExpired())
                ((TextView) convertView.findViewById(R.id.text_EndOfLife)).setText(partner.getString(R.string.Expired));
        }

        // Prepare activity Promo at selection
        convertView.setTag(promo);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads the promo from the view's tag, which is reset on every bind, so a recycled
                // row opens the promo it currently shows.
                PromoBase_Activity.selectedPromo = (Promo) view.getTag();
                Analytics.trackEvent("Promo", "ShowPromoFromPromos", PromoBase_Activity.selectedPromo.guid.toString());
                partner.startActivity(new Intent(partner, Pub.class));
            }
        });

        return convertView;
    }
}
