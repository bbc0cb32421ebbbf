/*
 * Feeds an image list or grid from the owning GoogleImage screen's results list, loading each
 * entry into a LoaderImageView. A tap on a fully loaded image hands it back through the owner's
 * returnImage. Rows are recycled through a view holder stored as each row's tag, which the click
 * handler reads back to find the image.
 */
package com.renmenex.myshopi.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renmenex.myshopi.Helpers.LoaderImageView;
import com.renmenex.myshopi.R;

final class GoogleImageAdapter extends BaseAdapter implements View.OnClickListener {
	final GoogleImage			owner;

	GoogleImageAdapter(GoogleImage owner) {
		this.owner = owner;
	}

	public final int getCount() {
		return owner.results.size();
	}

	public final Object getItem(int position) {
		return owner.results.get(position);
	}

	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	/**
	 * Holds only the most recently bound holder; each getView call overwrites it, so it is not
	 * per-row state.
	 */
	private GoogleImageViewHolder	holder;

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = owner.getLayoutInflater().inflate(R.layout.google_image_item, parent, false);
			holder = new GoogleImageViewHolder(this);
			holder.image = (LoaderImageView) v.findViewById(R.id.imageView);

			v.setTag(holder);
		} else {
			holder = (GoogleImageViewHolder) v.getTag();
		}

		holder.image.loadImage(owner.results.get(position));
		v.setOnClickListener(this);

		return v;
	}

	public final void onClick(View view) {
		final GoogleImageViewHolder holder = (GoogleImageViewHolder) view.getTag();
		LoaderImageView li = holder.image;
		// Taps before loading finishes, or when no image is available, are ignored.
		if (li.getLoaded() && li.getImage() != null) {
			owner.returnImage(li.getImage());
		}
	}
}
