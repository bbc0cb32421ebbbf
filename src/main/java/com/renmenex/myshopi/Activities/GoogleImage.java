package com.renmenex.myshopi.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ui.message.MessageBuilder;
import com.renmenex.helpers.ImageIntents;
import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches web images for a keyword and returns the chosen image, saved locally, to the calling
 * screen.
 */
public class GoogleImage extends com.renmenex.myshopi.Activities.Helpers.BaseActivity
	implements
		android.view.View.OnClickListener,
		android.widget.AbsListView.OnScrollListener,
		android.widget.TextView.OnEditorActionListener
{
    GoogleImageAdapter adapter;
    Button        searchButton;
	ProgressDialog	saveDialog;
	ProgressDialog	searchDialog;
	EditText    	searchEditText;
	GridView    	gridView;
	String      	keyword;
	/**
	 * Thumbnail URLs ("tbUrl") from the last search. Each search replaces the whole list.
	 */
	ArrayList<String> 	results;

	// On oublie l'image en cours avant de quitter.
	@Override
	public final void exitScreen()
	{
		// Leaving without a choice clears the shared pending image URI.
		ImageIntents.clearImageUri();
		super.exitScreen();
	}

	// Gestion de la touche back.
	@Override
	public void onBackPressed()
	{
		ImageIntents.clearImageUri();
		super.onBackPressed();
	}

	// Gestion du clic sur un bouton.
	@Override
	public void onClick(View methodSourceView)
	{
		if (methodSourceView == searchButton)
		{
			search();
		}
	}

	@Override
	public void onCreate(Bundle methodBundle)
	{
		super.onCreate(methodBundle);
		setContentView(R.layout.google_image);

		// On initialise les éléments de la fenêtre.
		keyword = getIntent().getExtras().getString("keyword");
		// The "keyword" extra is required, since getExtras() is dereferenced directly. A first
		// search runs with it at once.
		searchEditText = (EditText) findViewById(R.id.editText);
		searchEditText.setText(keyword);
		searchEditText.setOnEditorActionListener(this);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnScrollListener(this);
		searchButton = (Button) findViewById(R.id.bt_Search);
		searchButton.setOnClickListener(this);

		// On fait une requête dès le départ.
		search();
	}

	// Gestion de la touche ENTREE.
	@Override
	public boolean onEditorAction(TextView methodEditText, int methodEditorAction, KeyEvent methodEvent)
	{
		if (methodEditorAction == EditorInfo.IME_ACTION_SEARCH)
		{
			search();
		}
		// Returns false even after searching, so the event also gets the default handling.
		return false;
	}

	@Override
	public void onScroll(android.widget.AbsListView methodView, int methodFirstVisibleItem, int methodVisibleItemCount, int methodTotalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView methodView, int methodScrollState)
	{
		// Si une activité de scrolling est détectée sur la grille, on en profite pour cacher le clavier.
		if (methodScrollState == SCROLL_STATE_TOUCH_SCROLL)
		{
			KeyboardHelper.hideKeyboard(getBaseContext(), searchEditText);
		}
	}

	// On enregistre l'image choisie et on la renvoie à la fenêtre mère.
	void returnImage(Drawable methodDrawable)
	{
		// A null drawable finishes without setResult, so the caller receives RESULT_CANCELED.
		if (methodDrawable != null)
		{
			saveDialog = ProgressDialog.show(this, null, getResources().getString(R.string.pleaseWait));
			// Saving runs off the UI thread. SaveResultRunnable dismisses saveDialog and finishes
			// this screen.
			new Thread(new SaveResultRunnable(this, methodDrawable)).start();
		}
		else
		{
			finish();
		}
	}

	private void search()
	{
		// On vérifie qu'une chaine a été saisie.
		if (searchEditText.getText().toString().length() != 0)
		{
			// On cache le clavier.
			KeyboardHelper.hideKeyboard(getBaseContext(), searchEditText);

			// On vérifie que la connexion à Internet est fonctionnelle.
			if (NetworkUtils.isConnected(getBaseContext()))
			{
				// On désactive le bouton de recherche pour éviter les clics multiples.
				searchButton.setClickable(false);

				// On affiche la progressDialog de l'attente.
				DialogInterface.OnCancelListener methodListener = new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// Cancelling the wait dialog closes the whole screen, not just the search.
						searchDialog.dismiss();
						finish();
					}
				};
				// Cancelable, but not by touching outside, so only back cancels it.
				searchDialog = ProgressDialog.show(this, "", getResources().getString(R.string.queryingGoogleImage), true, true, methodListener);
				searchDialog.setCanceledOnTouchOutside(false);

				// Requête multithread.
				AsyncTask methodTask = new AsyncTask()
				{
					@Override
					protected Object doInBackground(Object[] params)
					{
					    // On lance la recherche.
						results = searchImages(searchEditText.getText().toString(), new ArrayList<String>());
						return null;
					}

					@Override
					protected void onPostExecute(final Object result)
					{
						Handler methodHandler = new Handler(getMainLooper());
						methodHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// On retire le dialog.
								searchDialog.dismiss();

								// On notifie la grille du changement.
								if (gridView.getAdapter() == null)
								{
									adapter = new GoogleImageAdapter(GoogleImage.this);
									gridView.setAdapter(adapter);

									gridView.setEmptyView(findViewById(R.id.textView_Empty));
								}
								else
								{
									adapter.notifyDataSetChanged();
								}

								// On réactive le bouton de recherche.
								searchButton.setClickable(true);
							}
						});
					}
				};
				methodTask.execute();
			}
			else
			{
				// On affiche le message flottant.
				MessageBuilder.make(this, getResources().getString(R.string.noActiveConnection), MessageBuilder.ALERT).show();
			}
		}
		else
		{
			// An empty query only hides the keyboard.
			KeyboardHelper.hideKeyboard(this, searchEditText);
		}
	}

	/**
	 * Fetches up to 8 pages of 8 results, so at most 64 URLs, skipping duplicates. It fills and
	 * returns the list it is given.
	 */
	static ArrayList<String> searchImages(final String methodQuery, ArrayList<String> methodResultsArrayList)
	{
		String methodFilteredString = methodQuery;

		// On boucle sur les 8 pages de résultats possibles.
		URL methodUrl;
		JSONObject methodJson = null;
		for (int i=0; i<8; i++)
		{
			// On récupère le résultat dans un objet json.
			try
			{
				// On effectue l'appel Web. The service address is the ImageSearchURL setting.
				methodUrl = new URL(Settings2.getValue(SettingKey.ImageSearchURL) + "?" +
											"v=1.0" +
											"&q=" + StringUtils.urlEncode(methodFilteredString) +
											"&rsz=8" + // On ne peut en obtenir que 8 maximum en json.
											"&safe=active" +
											"&start=" + String.valueOf(8*i) + // On récupère 8 éléments.
											"&hl=" + Parameters.getString(com.renmenex.myshopi.locale.ParameterKey.langue));
				URLConnection methodConnection = methodUrl.openConnection();
				methodConnection.addRequestProperty("Referer", "www.listapp.example");
				String methodLine;
				StringBuilder methodBuilder = new StringBuilder();
				// Lines are joined without separators, since JSON does not need them.
				BufferedReader methodReader = new BufferedReader(new InputStreamReader(methodConnection.getInputStream()));
				try
				{
					while ((methodLine = methodReader.readLine()) != null)
					{
						methodBuilder.append(methodLine);
					}
				}
				finally
				{
					methodReader.close();
				}

				// On récupère l'objet JSON.
				methodJson = new JSONObject(methodBuilder.toString());
			}
			catch (Exception e)
			{
				// A failed request is only logged, and the loop moves on to the next page.
				e.printStackTrace();
			}

			// On vérifie que l'objet JSON a été récupéré.
			if (methodJson != null)
			{
				try
				{
					JSONArray methodJSONArray = methodJson.getJSONObject("responseData").getJSONArray("results");

					// On remplit l'ArrayList des résultats.
					boolean methodAlreadyAdded;
					String methodUrlString;
					// Expects 8 entries per page. A shorter array throws JSONException, which ends
					// that page but keeps the URLs already added.
					for (int j=0; j<8; j++)
					{
						methodUrlString = methodJSONArray.getJSONObject(j).getString("tbUrl");

						// On vérifie si cette url n'est pas déjà présente dans l'ArrayList.
						methodAlreadyAdded = false;
						// Linear scan, so each page costs up to 64 comparisons per URL.
						for (String s : methodResultsArrayList)
						{
							if (s.equals(methodUrlString))
							{
								methodAlreadyAdded = true;
							}
						}
						if (!methodAlreadyAdded)
						{
							methodResultsArrayList.add(methodUrlString);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		return methodResultsArrayList;
	}
}
