/*
 * Runs Landing's startup data load off the main thread, then reports the server's recommended app
 * version. With no network connected, doInBackground returns null and onPostExecute shows nothing.
 * Otherwise the JSON's Message and ApplicationVersion fields go to Landing.showVersionMessage, and
 * a missing field only prints a stack trace.
 */
package com.renmenex.myshopi.Activities;

import android.os.AsyncTask;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.cache.AppVersionChecker;

import org.json.JSONObject;

final class LandingConfigTask extends AsyncTask {

	final Landing landing;

	LandingConfigTask(Landing landing) {
		this.landing = landing;
	}

	@Override
	protected final Object doInBackground(Object[] data) {
		JSONObject response = null;

		if (NetworkUtils.isConnected(landing.getBaseContext())) {
			Landing.loadStartupData();
			response = AppVersionChecker.getRecommendedVersion(landing.getBaseContext());
		}

		return response;
	}

	@Override
	protected final void onPostExecute(Object data) {
		final JSONObject response = (JSONObject) data;
		super.onPostExecute(response);

		if (response != null) {
			try {
				Landing.showVersionMessage(landing, response.getString("Message"), response.getInt("ApplicationVersion"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
