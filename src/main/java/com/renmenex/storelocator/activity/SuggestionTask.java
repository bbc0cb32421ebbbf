/*
 * Fetches search suggestions for a query in the background and hands them to the Map's results
 * adapter. Each new task stores itself in Map.lastSelectedRetailer, so replies from older tasks
 * are ignored, and a null list is ignored as well.
 */
package com.renmenex.storelocator.activity;

import android.os.AsyncTask;
import android.view.View;

import com.renmenex.storelocator.retailers.SuggestionLoader;

import java.util.ArrayList;

final class SuggestionTask extends AsyncTask
{
    final Map map;
    String query;

    public SuggestionTask(Map mapActivity, String text)
    {
        super();
        map = mapActivity;
        // Registers itself as the current suggestion request so that older results are ignored
        Map.lastSelectedRetailer = this;
        query = text;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return SuggestionLoader.fetchSuggestions(query);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        ArrayList suggestions = (ArrayList) result;
        if (Map.lastSelectedRetailer == this && suggestions != null)
        {
            // If the field was emptied in the meantime, the list is hidden. If the text changed to
            // something else, the list is shown but keeps its old suggestions until a later task
            // fills it.
            if (map.searchField.getText().length() > 0)
            {
                map.resultsList.setVisibility(View.VISIBLE);
                if (map.searchField.getText().toString().equals(query))
                {
                    map.resultsAdapter.setSuggestions(suggestions);
                    return;
                }
            } else
            {
                map.resultsList.setVisibility(View.GONE);
                return;
            }
        }
    }
}
