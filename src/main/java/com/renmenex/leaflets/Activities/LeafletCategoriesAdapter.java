package com.renmenex.leaflets.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.myshopi.R;

import java.util.ArrayList;

/**
 * One cell per category; the icon is text drawn with a bundled font.
 */
final class LeafletCategoriesAdapter extends BaseAdapter {
    final LeafletCategoriesFragment fragment;
    ArrayList<LeafletFolder> categories;
    Typeface typeface;

    public LeafletCategoriesAdapter(LeafletCategoriesFragment paramLeafletCategoriesFragment, ArrayList<LeafletFolder> paramArrayList) {
        fragment = paramLeafletCategoriesFragment;
        // The font is loaded from the assets once per adapter and shared by every cell.
        typeface = Typeface.createFromAsset(paramLeafletCategoriesFragment.getActivity().getAssets(), "fonts/leafletTags.ttf");
        categories = paramArrayList;
    }

    private LeafletFolder getCategory(int paramInt) {
        return categories.get(paramInt);
    }

    public final int getCount() {
        return categories.size();
    }

    public final Object getItem(int paramInt) {
        return getCategory(paramInt);
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        final LeafletFolder localLeafletCategory = getCategory(paramInt);
        CategoryViewHolder localLeafletCategoryViewHolder;
        if (paramView == null) {
            localLeafletCategoryViewHolder = new CategoryViewHolder(this);
            paramView = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_categories_item, paramViewGroup, false);
            paramView.setTag(localLeafletCategoryViewHolder);
            localLeafletCategoryViewHolder.iconView = ((TextView) paramView.findViewById(R.id.imageView));
            localLeafletCategoryViewHolder.iconView.setTypeface(typeface);
            localLeafletCategoryViewHolder.nameView = ((TextView) paramView.findViewById(R.id.textView));
        } else {
            localLeafletCategoryViewHolder = (CategoryViewHolder) paramView.getTag();
        }

        // The icon is a glyph of the tag font, looked up by the category description
        int icon = fragment.getResources().getIdentifier("ic_leaflet_" + localLeafletCategory.description, "string", fragment.getSafeContext()
                .getPackageName());
        // getIdentifier returns 0 when no string resource matches, such as a description with no
        // ic_leaflet_ entry; the unknown icon is used instead.
        if (icon == 0) {
            icon = R.string.ic_leaflet_unknow;
        }

        // setText(int) resolves icon as a string resource id.
        localLeafletCategoryViewHolder.iconView.setText(icon);
        localLeafletCategoryViewHolder.nameView.setText(localLeafletCategory.name);

        // Stored so the click listener reads the category from the tag of the clicked, possibly
        // recycled, view.
        localLeafletCategoryViewHolder.category = localLeafletCategory;


        paramView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                // List gets the category guid as a string under this extra key.
                fragment.startActivity(
                        new Intent(fragment.getActivity(), List.class).putExtra("extraLeafetCategoryID", ((CategoryViewHolder) paramAnonymousView
                                .getTag()).category.guid.toString()));
            }
        });
        return paramView;
    }
}
