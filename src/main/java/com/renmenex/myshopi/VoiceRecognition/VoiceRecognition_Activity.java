package com.renmenex.myshopi.VoiceRecognition;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.ShoppingListFragment;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;

import java.util.ArrayList;

/**
 * Confirmation screen for voice matches. The positive button adds the checked products, the
 * neutral button restarts recognition and the negative button just closes.
 */
public class VoiceRecognition_Activity extends BaseActivity implements TextToSpeech.OnInitListener, OnClickListener
{

	/**
	 * Must be set through setPendingMatches before this activity starts, because onCreate reads
	 * its size. It is cleared in onStop once the screen closes.
	 */
	public static ArrayList<Category2> pendingMatches;

	public static void setPendingMatches(final ArrayList<Category2> matches)
	{
		pendingMatches = matches;
	}

	// Button views
	Button negativeButton;
	Button positiveButton;
	Button neutralButton;
	/**
	 * Shared with MatchListAdapter, whose checkbox listeners add and remove entries. onCreate
	 * recreates it empty.
	 */
	public static ArrayList<Category2> selectedMatches;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Same request code as the data check started in onCreate.
		if (requestCode == 45373)
		{
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			{
				// Speech stays silent until onInit of this listener confirms the language.
				SpeechOutput.tts = new TextToSpeech(this.getApplicationContext(), this);
			}
		}
	}

	@Override
	public void onClick(final View v)
	{
		if (v == neutralButton)
		{
			VoiceSearch.startVoiceRecognition(ShoppingListFragment.activeInstance.getActivity());
		}
		else
		{
			if (v == negativeButton)
			{
				// do nothing
			}
			else
			{
				// any other view, or nothing selected: keep the activity open
				if (v != positiveButton || selectedMatches.size() <= 0)
				{
					return;
				}
				// add the selected products
				String namesForToast = "";
				for (final Category2 m : selectedMatches)
				{
					BaseActivity.currentList.addItem(new ListItem2(m), true);
					// Joins names as a spoken list: nothing before the first, " and " before the
					// last, ", " otherwise. A, B, C gives "A, B and C".
					final int idx = selectedMatches.indexOf(m);
					if (idx > 0)
					{
						final int lastIndex = selectedMatches.size() - 1;
						if (idx == lastIndex)
						{
							namesForToast += " " + this.getString(R.string.and) + " ";
						}
						else
						{
							namesForToast += ", ";
						}
					}
					namesForToast += m.getDisplayName();
					// One event is sent per added product, labelled by the size of the whole
					// selection.
					final String withMultiple = selectedMatches.size() > 1 ? "Multiple" : "One";
					Analytics.trackEvent(ItemAction.AddToList.toString(), "VoiceRecognition", withMultiple);
				}
				if (selectedMatches.size() > 1)
				{
					Toast.makeText(this.getBaseContext(), namesForToast + " " + this.getString(R.string.areAdd), Toast.LENGTH_LONG).show();
					SpeechOutput.speak(namesForToast + " " + this.getString(R.string.areAdd));
				}
				else
				{
					Toast.makeText(this.getBaseContext(), namesForToast + " " + this.getResources().getString(R.string.isAdd), Toast.LENGTH_SHORT).show();
					// Only a single addition records lastAddedParent.
					BaseActivity.lastAddedParent = selectedMatches.get(0).getParent();
					SpeechOutput.speak(namesForToast + " " + this.getResources().getString(R.string.isAdd));
				}
			}
		}
		// the activity can be closed now
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.voice_recognition_validation_activity);

		neutralButton = (Button) findViewById(R.id.bt_Neutral);
		neutralButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.bt_Negative);
		negativeButton.setOnClickListener(this);
		positiveButton = (Button) findViewById(R.id.bt_Positive);

		selectedMatches = new ArrayList<Category2>();

		/* if there is only 1 pending match then we preselect it */
		if (pendingMatches.size() == 1)
		{
			// A single match is preselected so the positive button is usable at once.
			selectedMatches.addAll(pendingMatches);
		}

		// Enabled only while something is selected. The adapter keeps this up to date after each
		// checkbox change.
		positiveButton.setEnabled(selectedMatches.size() > 0);

		final ListView lv = (ListView) findViewById(R.id.listView);
		final MatchListAdapter adapter = new MatchListAdapter(this, pendingMatches);
		lv.setAdapter(adapter);

		positiveButton.setOnClickListener(this);

		// check the text to speech data before initializing sound.
		final Intent mChecdkIntent = new Intent();
		mChecdkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The result comes back in onActivityResult with the same request code.
		this.startActivityForResult(mChecdkIntent, 45373);

	}

	@Override
	protected void onDestroy()
	{
		if (SpeechOutput.tts != null)
		{
			// The positive button speaks and closes the screen: the engine is shut down once the
			// text is said, or at once when nothing is being said.
			final TextToSpeech engine = SpeechOutput.tts;
			engine.setOnUtteranceProgressListener(new UtteranceProgressListener()
			{
				@Override
				public void onStart(final String utteranceId)
				{
				}

				@Override
				public void onDone(final String utteranceId)
				{
					engine.shutdown();
				}

				@Override
				public void onError(final String utteranceId)
				{
					engine.shutdown();
				}
			});
			if (!engine.isSpeaking())
			{
				engine.shutdown();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onInit(final int status)
	{
		if (status == TextToSpeech.SUCCESS)
		{
			final int result = SpeechOutput.tts.isLanguageAvailable(this.getResources().getConfiguration().locale);
			// LANG_AVAILABLE and the higher country and variant codes count as supported. Negative
			// results leave ttsReady unset.
			if (result >= TextToSpeech.LANG_AVAILABLE)
			{
				SpeechOutput.ttsReady = true;
				SpeechOutput.tts.setLanguage(this.getResources().getConfiguration().locale);
			}
		}
	}

	@Override
	protected void onStop()
	{
		// Cleared once the screen closes, so a new screen needs fresh matches set first; a
		// recreation (a rotation) keeps them.
		if (isFinishing())
		{
			pendingMatches = null;
		}
		super.onStop();
	}

}
