/*
 * Supplies the guided tour's pages to a ViewPager, inflating one layout for each entry of the
 * tour's layouts list. The text on each page is reparsed as HTML so that markup in the string
 * resources renders. Tapping any page other than position 4 advances the pager by one. On position
 * 4, a button closes the tour with a slide-down transition. Pages are added to and removed from
 * the pager directly, and no state is saved.
 */
package com.renmenex.myshopi.Activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmenex.myshopi.R;

final class GuidedTourPagerAdapter extends PagerAdapter {
	final GuidedTour tour;

	GuidedTourPagerAdapter(GuidedTour tour) {
		this.tour = tour;
	}

	public final int getCount() {
		return tour.layouts.size();
	}

	public final Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = tour.getLayoutInflater();

		View view = inflater.inflate(tour.layouts.get(position), null);

		// Position 4 is hard-coded as the closing page. Its layout must contain textView1 to
		// textView3 and bt_Positive, or the casts fail with a NullPointerException.
		if(position == 4) {
			((TextView)view.findViewById(R.id.textView1)).setText(Html.fromHtml(((TextView) view.findViewById(R.id.textView1)).getText().toString()));
			((TextView)view.findViewById(R.id.textView2)).setText(Html.fromHtml(((TextView)view.findViewById(R.id.textView2)).getText().toString()));
			((TextView)view.findViewById(R.id.textView3)).setText(Html.fromHtml(((TextView) view.findViewById(R.id.textView3)).getText().toString()));

			((Button)view.findViewById(R.id.bt_Positive)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tour.finish();
					tour.overridePendingTransition(R.anim.profil_help_nothing, R.anim.profil_help_translate_down);
				}
			});

		}
		else {
			((TextView)view.findViewById(R.id.textView)).setText(Html.fromHtml(((TextView)view.findViewById(R.id.textView)).getText().toString()));

			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tour.viewPager.setCurrentItem(tour.viewPager.getCurrentItem() + 1, true);
				}
			});
		}

		((ViewPager) collection).addView(view, 0);

		return view;
	}

	public final void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	public final boolean isViewFromObject(View view, Object object) {
		// Pages are the inflated views themselves, as instantiateItem returns them.
		return view == ((View) object);
	}

	public final void finishUpdate(View arg0) {
	}

	public final void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View arg0) {
	}
}
