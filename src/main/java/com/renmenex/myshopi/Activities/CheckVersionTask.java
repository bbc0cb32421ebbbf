package com.renmenex.myshopi.Activities;

import android.os.AsyncTask;

import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.cache.AppVersionChecker;

import org.json.JSONObject;

/**
 * Fetches the recommended app version off the UI thread and passes its message and version number
 * to the lists screen.
 */
final class CheckVersionTask extends AsyncTask { 
    final ShoppingLists lists;

    CheckVersionTask(ShoppingLists shoppinglists) {
        super();
        lists = shoppinglists;
    }

    protected final Object doInBackground(Object aobj[]) {
        Object obj1;
        // Offline yields null, which onPostExecute skips.
        if(!NetworkUtils.isConnected(lists.getBaseContext())) {
            obj1 = null;
        } else {
        	ShoppingLists.dataLoaded = true;
            obj1 = AppVersionChecker.getRecommendedVersion(lists.getBaseContext());
        }
        return obj1;
    }

    protected final void onPostExecute(Object obj) {
        JSONObject jsonobject = (JSONObject)obj;
        super.onPostExecute(jsonobject);
        if(jsonobject != null) {
            try {
	            String s = jsonobject.getString("Message");
	            int j = jsonobject.getInt("ApplicationVersion");
	            lists.showUpdateDialog(s, j);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
