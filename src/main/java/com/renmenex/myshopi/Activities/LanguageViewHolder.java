package com.renmenex.myshopi.Activities;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class privée servant d'interface à la vue associée aux langues
 *
 */
final class LanguageViewHolder {
    /**
     * Holds a row's title and flag views, so recycled rows skip findViewById.
     */
    TextView title;
    ImageView flag;
    final LanguageAdapter adapter;

    LanguageViewHolder(LanguageAdapter languageadapter) {
        adapter = languageadapter;
    }
}
