/*
 * Builds the detail panel for one leaflet and sends taps on it to other screens. createView
 * inflates the layout, fills it from the leaflet and its retailer, and assigns the view fields and
 * the otherLeaflets and folderImages lists. onClick and folderClickListener compare against or
 * index into those same fields and lists, so createView must run first. The top shows either the
 * leaflet's own image or a logo, name and date block. Below it are up to three thumbnails of other
 * leaflets, taken from the retailer's leaflets or, for retailers without leaflets, from a folder.
 */
package com.renmenex.leaflets.Activities.Views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.AsyncImageView;
import com.renmenex.helpers.DateHelper;
import com.renmenex.helpers.StringUtils;
import com.renmenex.leaflets.Activities.Favorite;
import com.renmenex.leaflets.Activities.Viewer;
import com.renmenex.leaflets.model.ImageSize;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.cache.TagCache;
import com.renmenex.myshopi.R;
import com.renmenex.storelocator.activity.Map;
import com.renmenex.storelocator.activity.Retailers;

import java.util.ArrayList;
import java.util.UUID;

public final class LeafletInfoView implements
        View.OnClickListener {
    /*
     * Members
     */
    Activity activity;
    /**
     * The leaflet being shown; every click target reads its URLs or its retailer's guid.
     */
    private Leaflet leaflet;
    private AsyncImageView leafletImage;
    private Button emailButton;
    private TextView websiteView;
    private TextView shopInfoView;
    /**
     * Slot i here shows otherLeaflets.get(i), so the index of a tapped view is also the index of
     * its leaflet.
     */
    ArrayList<AsyncImageView> folderImages = new ArrayList<AsyncImageView>();
    private ArrayList<TextView> folderTitles = new ArrayList<TextView>();
    /**
     * The leaflets offered in the slots, in list order, with the current leaflet removed.
     */
    ArrayList<Leaflet> otherLeaflets = new ArrayList<Leaflet>();

    /*
     * View creation
     */
    public LeafletInfoView(Activity activity, Leaflet leaflet) {
        this.activity = activity;
        this.leaflet = leaflet;
    }

    /**
     * Each call appends to folderImages, folderTitles and otherLeaflets instead of clearing them,
     * and sets the fields that onClick compares by identity.
     */
    public View createView() {

        View view = activity.getLayoutInflater().inflate(R.layout.leaflets_extended_folder_viewer, null);

        TextView title = (TextView) view.findViewById(R.id.textView_Title);
        title.setText(activity.getString(R.string.Get_new_promotions_from_X_by_email,
                leaflet.retailer.name));

        emailButton = (Button) view.findViewById(R.id.bt_Email);
        emailButton.setOnClickListener(this);

        leafletImage = (AsyncImageView) view.findViewById(R.id.imageView_Pub);
        // The image is used only when all three hold: the retailer has leaflets, publicationUrl is
        // non-empty and imageUrl is non-empty. Otherwise the logo, name and validity dates are
        // shown instead.
        if (leaflet.retailer.hasLeaflets && StringUtils.isNotEmpty(leaflet.publicationUrl)
                && StringUtils.isNotEmpty(leaflet.imageUrl)) {
            leafletImage.setImageUrl(leaflet.imageUrl);
            leafletImage.setOnClickListener(this);
            // The image stands in for the info block, so the block is removed from layout rather
            // than left empty.
            view.findViewById(R.id.linearLayout_LeafletInfos).setVisibility(View.GONE);
        } else {
            leafletImage.setVisibility(View.GONE);

            AsyncImageView retailerLogo = (AsyncImageView) view.findViewById(R.id.imageView_Retailer);
            retailerLogo.setImageUrl(leaflet.retailer.logoUrl);

            TextView retailerText = (TextView) view.findViewById(R.id.textView_Retailer);
            retailerText.setText(leaflet.displayName());

            TextView dateText = (TextView) view.findViewById(R.id.textView_Date);
            dateText.setText(activity.getString(R.string.promo_ValidFromXUntilX,
                    DateHelper.formatDate(leaflet.validFrom, true),
                    DateHelper.formatDate(leaflet.validUntil, true)));
        }

        websiteView = (TextView) view.findViewById(R.id.textView_Website);
        // The link is shown only when websiteUrl is non-empty; its label is websiteText, or the
        // raw URL when websiteText is empty.
        if (StringUtils.isNotEmpty(leaflet.websiteUrl)) {
            websiteView.setOnClickListener(this);
            if (StringUtils.isNotEmpty(leaflet.websiteText))
                websiteView.setText(leaflet.websiteText);
            else
                websiteView.setText(leaflet.websiteUrl);
        } else {
            websiteView.setVisibility(View.GONE);
        }

        shopInfoView = (TextView) view.findViewById(R.id.textView_ShopInfo);
        // Shop info is a tap target only for retailers with a store, and is otherwise removed from
        // layout.
        if (leaflet.retailer.hasStore)
            shopInfoView.setOnClickListener(this);
        else
            shopInfoView.setVisibility(View.GONE);

        // There are exactly three fixed slots, and the loops below run over folderImages.size(),
        // which is 3.
        folderImages.add((AsyncImageView) view.findViewById(R.id.imageView_Folder1));
        folderImages.add((AsyncImageView) view.findViewById(R.id.imageView_Folder2));
        folderImages.add((AsyncImageView) view.findViewById(R.id.imageView_Folder3));

        folderTitles.add((TextView) view.findViewById(R.id.textView_Folder1));
        folderTitles.add((TextView) view.findViewById(R.id.textView_Folder2));
        folderTitles.add((TextView) view.findViewById(R.id.textView_Folder3));

        if (leaflet.retailer.hasLeaflets) {

            // The retailer's leaflets are copied into this list, so the remove below leaves the
            // retailer's cached list untouched. Example: with 5 leaflets including this one, 4
            // remain and the first 3 fill the slots.
            otherLeaflets.addAll(leaflet.retailer.getLeaflets());
            otherLeaflets.remove(leaflet);

            if (otherLeaflets.size() > 0) {
                ((TextView) view.findViewById(R.id.textView_OtherFolders)).setText(
                        activity.getString(R.string.Other_folders_from_X,
                                leaflet.displayName()));

                for (int i = 0; i < folderImages.size(); i++) {

                    // A slot past the end of the list becomes INVISIBLE, not GONE, so the
                    // three-slot spacing stays. Example: with 2 other leaflets, slot index 2 is
                    // blanked.
                    if (otherLeaflets.size() > i) {
                        folderImages.get(i).setImageUrl(otherLeaflets.get(i).previewUrl(ImageSize.Thumbnail));
                        folderImages.get(i).setTag(otherLeaflets.get(i).previewUrl(ImageSize.Thumbnail));
                        folderImages.get(i).setOnClickListener(folderClickListener);
                    } else {
                        folderImages.get(i).setVisibility(View.INVISIBLE);
                    }

                    // In this branch, titles are hidden in every slot, including filled ones.
                    folderTitles.get(i).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.textView_OtherFolders).setVisibility(View.GONE);
                view.findViewById(R.id.imageView_Separator).setVisibility(View.GONE);
                view.findViewById(R.id.linearLayout_RecommendedFolders).setVisibility(View.GONE);
            }

        } else {

            // An intent extra naming a tag takes precedence over the retailer's first folder.
            // UUID.fromString throws IllegalArgumentException if the extra is not a UUID string.
            LeafletFolder folder = null;
            if (activity.getIntent().hasExtra("extraLeafletTagGuid"))
                folder = TagCache.getTag(UUID.fromString(activity.getIntent().getStringExtra(
                        "extraLeafletTagGuid")));
            else if (leaflet.retailer.getFolders().size() > 0)
                folder = leaflet.retailer.getFolders().get(0);

            // The size test runs before the current leaflet is removed. A folder holding only this
            // leaflet therefore keeps the heading and leaves all three slots invisible.
            if (folder != null && folder.getLeaflets().size() > 0) {
                ((TextView) view.findViewById(R.id.textView_OtherFolders)).setText(
                        activity.getString(R.string.Other_folders_from_X, folder.name));

                otherLeaflets.addAll(folder.getLeaflets());
                otherLeaflets.remove(leaflet);

                for (int i = 0; i < folderImages.size(); i++) {

                    if (otherLeaflets.size() > i) {
                        folderImages.get(i).setImageUrl(otherLeaflets.get(i).previewUrl(ImageSize.Thumbnail));
                        folderImages.get(i).setTag(otherLeaflets.get(i).previewUrl(ImageSize.Thumbnail));
                        folderImages.get(i).setOnClickListener(folderClickListener);
                        // Unlike the retailer branch, folder slots show each leaflet's displayName
                        // under its thumbnail.
                        folderTitles.get(i).setText(otherLeaflets.get(i).displayName());
                    } else {
                        folderImages.get(i).setVisibility(View.INVISIBLE);
                        folderTitles.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                view.findViewById(R.id.textView_OtherFolders).setVisibility(View.GONE);
                view.findViewById(R.id.imageView_Separator).setVisibility(View.GONE);
                view.findViewById(R.id.linearLayout_RecommendedFolders).setVisibility(View.GONE);
            }
        }

        return view;
    }

    /*
     * Interaction
     */
    @Override
    public void onClick(View view) {
        // Targets are matched by identity against the fields set in createView. Only the website
        // tap is also reported to analytics.
        if (view == websiteView) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(leaflet.websiteUrl)));
            Analytics2.track(AnalyticsCategory2.Leaflet, AnalyticsAction2.ClickOnUrl, leaflet.websiteUrl);
        } else if (view == leafletImage)
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(leaflet.publicationUrl)));
        else if (view == emailButton)
            activity.startActivity(new Intent(activity, Favorite.class).putExtra("extraLeafletRetailerID", leaflet.retailer.guid.toString()));
        else if (view == shopInfoView)
            activity.startActivity(new Intent(activity, Map.class).putExtra(Retailers.EXTRA_RETAILER_ID, leaflet.retailer.guid.toString()));
    }

    /**
     * Only slots with i < otherLeaflets.size() get this listener, so indexOf(view) always names a
     * valid leaflet. The viewer receives that leaflet's guid as a string extra.
     */
    private View.OnClickListener folderClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent(activity, Viewer.class);
            intent.putExtra("extraLeafletGuid",
                    otherLeaflets.get(folderImages.indexOf(view)).guid.toString());
            activity.startActivity(intent);
        }
    };
}
