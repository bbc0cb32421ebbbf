/*
 * Feeds the voice-match list: each row shows one matched category's display name, its product
 * image and a checkbox. The checked state lives in the static
 * VoiceRecognition_Activity.selectedMatches list, which the activity reads when its positive
 * button is pressed. Each checkbox change adds its item to that list or removes it. The same
 * change enables the activity's positive button only while that list is non-empty.
 */
package com.renmenex.myshopi.VoiceRecognition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.Helpers.ImageLoader;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Category2;

import java.util.ArrayList;

final class MatchListAdapter extends BaseAdapter
{
	final VoiceRecognition_Activity activity;
	/**
	 * Holds the same list object the constructor receives, not a copy, so the rows follow whatever
	 * list the activity passed in.
	 */
	ArrayList<Category2> items;

	public MatchListAdapter(final VoiceRecognition_Activity activity,
			final ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(final int index)
	{
		return items.get(index);
	}

	@Override
	public final long getItemId(final int index)
	{
		return 0;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup arg2)
	{
		final Category2 item = items.get(position);

		if (view == null)
		{
			final LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.voice_recognition_list_item, null);
		}

		final TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(item.getDisplayName());

		final ImageView iv = (ImageView) view.findViewById(R.id.imageView);

		ImageLoader.loadProductImage(item, iv, activity.getBaseContext(), null);

		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

		// The old listener is removed first so that setChecked on a recycled row cannot fire the
		// listener left by the previous item and change that item's selection.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(VoiceRecognition_Activity.selectedMatches.contains(item));
		// The listener reads its item from this tag, so it acts on the item this row was last
		// bound to rather than one captured earlier.
		checkBox.setTag(item);

		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public final void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked)
			{
				final Category2 i = (Category2) buttonView.getTag();

				// The contains check keeps each item in the list at most once, so a single uncheck
				// removes it completely.
				if (isChecked && !VoiceRecognition_Activity.selectedMatches.contains(i))
				{
					VoiceRecognition_Activity.selectedMatches.add(i);
				}
				else if (!isChecked)
				{
					VoiceRecognition_Activity.selectedMatches.remove(i);
				}

				if (VoiceRecognition_Activity.selectedMatches.size() == 0)
				{
					activity.positiveButton.setEnabled(false);
				}
				else
				{
					activity.positiveButton.setEnabled(true);
				}
			}
		});

		return view;
	}
}
