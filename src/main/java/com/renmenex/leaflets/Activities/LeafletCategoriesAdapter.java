/*
 * Fills a grid of leaflet categories, turning each LeafletFolder into a cell with a font-glyph
 * icon and the folder name. Cells are recycled through a CategoryViewHolder stored in the view
 * tag, which also remembers the folder each cell shows. Tapping a cell starts the List activity
 * with that folder's guid as a string extra.
 */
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

final class LeafletCategoriesAdapter extends BaseAdapter {
    final LeafletCategoriesFragment fragment;
    ArrayList<LeafletFolder> categories;
    /**
     * Loaded once in the constructor and shared by every icon view, so the asset font is not read
     * again for each cell.
     */
    Typeface typeface;

    public LeafletCategoriesAdapter(LeafletCategoriesFragment categoriesFragment, ArrayList<LeafletFolder> folders) {
        fragment = categoriesFragment;
        // The fragment must be attached here, because its activity supplies the asset manager.
        typeface = Typeface.createFromAsset(categoriesFragment.getActivity().getAssets(), "fonts/leafletTags.ttf");
        categories = folders;
    }

    private LeafletFolder getCategory(int position) {
        return categories.get(position);
    }

    public final int getCount() {
        return categories.size();
    }

    public final Object getItem(int position) {
        return getCategory(position);
    }

    public final long getItemId(int position) {
        // Ids are plain positions and are not tied to any particular folder.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        final LeafletFolder folder = getCategory(position);
        CategoryViewHolder holder;
        // A new cell looks up its views and applies the icon font once. A recycled cell reuses the
        // holder from its tag and only has its text rebound.
        if (convertView == null) {
            holder = new CategoryViewHolder(this);
            convertView = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.leaflets_categories_item, parent, false);
            convertView.setTag(holder);
            holder.iconView = ((TextView) convertView.findViewById(R.id.imageView));
            holder.iconView.setTypeface(typeface);
            holder.nameView = ((TextView) convertView.findViewById(R.id.textView));
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // The icon is a glyph of the tag font, looked up by the category description
        int icon = fragment.getResources().getIdentifier("ic_leaflet_" + folder.description, "string", fragment.getSafeContext()
                .getPackageName());
        // getIdentifier returns 0 when no string resource has that name. For example, a
        // description "food" with no ic_leaflet_food string falls back to the unknown icon.
        if (icon == 0) {
            icon = R.string.ic_leaflet_unknow;
        }

        holder.iconView.setText(icon);
        holder.nameView.setText(folder.name);

        holder.category = folder;


        // The listener reads the folder from the clicked view's tag rather than from this call. A
        // recycled cell therefore opens the category it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                fragment.startActivity(
                        new Intent(fragment.getActivity(), List.class).putExtra("extraLeafetCategoryID", ((CategoryViewHolder) clicked
                                .getTag()).category.guid.toString()));
            }
        });
        return convertView;
    }
}
