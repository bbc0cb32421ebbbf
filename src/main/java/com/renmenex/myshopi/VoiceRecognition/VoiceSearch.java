/*
 * Turns spoken text into product choices. startVoiceRecognition launches the platform speech
 * recognizer. searchAndOpen takes the heard phrases and runs findMatches off the main thread, then
 * either hands the matches to VoiceRecognition_Activity or shows a no-match toast. Matching
 * compares each phrase with every non-parent category's name and display name, using substring
 * tests in both directions.
 */
package com.renmenex.myshopi.VoiceRecognition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.ParameterKey;

import java.util.ArrayList;
import java.util.Collections;

public final class VoiceSearch
{

	public static ArrayList<Category2> findMatches(final ArrayList<String> productNames)
	{
		final ArrayList<Category2> foundProducts = new ArrayList<Category2>();

		for (final String str : productNames)
		{
			// Each phrase is tested against every non-parent category. A category found by several
			// phrases is added only once, because contains compares by equals.
			for (final Category2 p : CategoryCache.getCategories())
			{
				if (!p.isParent())
				{
					if (isMatch(p.getName(), str) || isMatch(p.getDisplayName(), str))
					{
						if (!foundProducts.contains(p))
						{
							foundProducts.add(p);
						}
					}
				}
			}
		}

		/* order results alphabetically by display name */
		Collections.sort(foundProducts, new ProductNameComparator());
		return foundProducts;
	}

	public static void startVoiceRecognition(final Activity activity)
	{
		final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Builds a language tag such as "fr-FR" from the stored language and country parameters,
		// lowercasing the first and uppercasing the second.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Parameters.getString(ParameterKey.langue).toLowerCase() + "-" + Parameters.getString(ParameterKey.country).toUpperCase());

		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getResources().getString(R.string.sayAProductName));

		// The recognizer's result comes back to this activity's onActivityResult with request code
		// 1234.
		activity.startActivityForResult(intent, 1234);
	}

	public static void searchAndOpen(final ArrayList<String> productNames, final Activity activity)
	{
		final ProgressDialog progressDialog = ProgressDialog.show(activity, activity.getString(R.string.voiceRecognition), activity.getString(R.string.searchForMatching), true);
		new AsyncTask<Void, Void, ArrayList<Category2>>()
		{
			@Override
			protected final ArrayList<Category2> doInBackground(final Void... params)
			{
				return findMatches(productNames);
			}

			@Override
			protected final void onPostExecute(final ArrayList<Category2> foundProducts)
			{
				super.onPostExecute(foundProducts);
				progressDialog.dismiss();

				if (foundProducts.size() > 0)
				{
					// The matches go through a static field before the activity starts because the
					// activity reads their size in its onCreate.
					VoiceRecognition_Activity.setPendingMatches(foundProducts);
					final Intent intent = new Intent(activity, VoiceRecognition_Activity.class);
					activity.startActivity(intent);
				}
				else
				{
					if (activity != null)
					{
						Toast.makeText(activity, activity.getString(R.string.noMatchingProduct), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}

	private static boolean isMatch(final String productName, final String foundText)
	{
		// A trailing "s" is dropped so that a plural name can still match singular speech:
		// "Apples" is compared as "Apple".
		String name = productName.endsWith("s") ? productName.substring(0, productName.length() - 1) : productName;
		name = StringUtils.normalize(name);
		String heard = StringUtils.normalize(foundText);

		// look if the heard text contains the article name
		boolean match = heard.toLowerCase().trim().contains(name.toLowerCase().trim());
		// The reverse test also matches a heard phrase that is only part of the name, such as a
		// shortened word.
		if (!match)
		{
			// or if the article name contains the heard text
			match = name.toLowerCase().trim().contains(heard.toLowerCase().trim());
		}
		return match;
	}

}
