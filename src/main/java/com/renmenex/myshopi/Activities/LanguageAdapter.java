package com.renmenex.myshopi.Activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Country;

import java.util.ArrayList;

/**
 * Adapteur de la liste des langues
 *
 */
final class LanguageAdapter extends BaseAdapter {
    /**
     * Adapter over countries; each row shows a country name and its flag.
     */
    final Language language;
    ArrayList<Country> languages;

    public LanguageAdapter(Language lang, ArrayList languages) {
        language = lang;
        this.languages = languages;
    }

    @Override
    public final int getCount() {
        return languages.size();
    }

    @Override
    public final Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        Country country = languages.get(position);
        LanguageViewHolder localviewHolder = null;
        // Rows are recycled: a view and holder are created only when none is passed in. Otherwise
        // the holder is read back from the tag set below.
        if (view == null) {
            // si la vue n'existe pas, on crée une nouvelle vue à partir de son
            // layout et un localviewHolder
            // le localviewHolder permet d'interfacer les differents composants
            // de la vue
            localviewHolder = new LanguageViewHolder(this);
            // récupération du layout
            view = language.getLayoutInflater()
                    .inflate(R.layout.language_list_item, viewgroup, false);
            // interfaçage
            localviewHolder.title = (TextView) view.findViewById(R.id.textView);
            localviewHolder.flag = (ImageView) view.findViewById(R.id.imageView);
            // The else branch depends on this tag being the holder.
            view.setTag(localviewHolder);
        } else {
            // on récupère le localviewHolder associé à cette vue
            localviewHolder = (LanguageViewHolder) view.getTag();
        }
        // on remplit la vue à partir de l'instance country
        localviewHolder.title.setText(country.getCountryName());

        // chagement du drapeau (si cela s'avère long, alors il peut s'avérer
        // pertinent de charger les différents drapeaux au clic et les mettre en
        // cache)
        int flag_resource = language.getResources()
                .getIdentifier(
                        "flag_mini_"
                                + country.getCountryCode().toLowerCase(),
                        "drawable", language.getBaseContext().getPackageName());
        // The drawable is found by name as "flag_mini_" plus the lowercased country code, e.g.
        // "FR" gives flag_mini_fr. getIdentifier returns 0 when no such drawable exists.
        localviewHolder.flag.setImageResource(flag_resource);
        return view;
    }
}
