/*
 * Holds the icon, label and StoreGroup of one suggestion row; SuggestionAdapter stores it as the
 * row's tag and reads suggestion back from it in onClick.
 */
package com.renmenex.storelocator.suggestions;

import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.storelocator.model.StoreGroup;

final class SuggestionViewHolder
{

    final SuggestionAdapter adapter;
    ImageView icon;
    TextView label;
    StoreGroup suggestion;

    SuggestionViewHolder(SuggestionAdapter suggestionAdapter)
    {
        super();
        adapter = suggestionAdapter;
    }
}
