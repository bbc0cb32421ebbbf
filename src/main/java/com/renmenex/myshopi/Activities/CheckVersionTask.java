/*
 * Fetches the recommended app version off the UI thread and, if one comes back, has the
 * ShoppingLists screen show an update dialog. doInBackground returns null when there is no network
 * connection. Otherwise it returns the checker's result. onPostExecute reads Message and
 * ApplicationVersion from that JSON object and passes both to showUpdateDialog.
 */
package com.renmenex.myshopi.Activities;

import android.os.AsyncTask;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.cache.AppVersionChecker;

import org.json.JSONObject;

final class CheckVersionTask extends AsyncTask { 
    final ShoppingLists lists;

    CheckVersionTask(ShoppingLists shoppinglists) {
        super();
        lists = shoppinglists;
    }

    protected final Object doInBackground(Object params[]) {
        Object recommended;
        if(!NetworkUtils.isConnected(lists.getBaseContext())) {
            recommended = null;
        } else {
        	// The flag is set before the request runs. It is therefore true whenever a connection
        	// was found, even if the request returns nothing.
        	ShoppingLists.dataLoaded = true;
            recommended = AppVersionChecker.getRecommendedVersion(lists.getBaseContext());
        }
        return recommended;
    }

    protected final void onPostExecute(Object obj) {
        JSONObject jsonobject = (JSONObject)obj;
        super.onPostExecute(jsonobject);
        if(jsonobject != null) {
            try {
	            String message = jsonobject.getString("Message");
	            int version = jsonobject.getInt("ApplicationVersion");
	            lists.showUpdateDialog(message, version);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
