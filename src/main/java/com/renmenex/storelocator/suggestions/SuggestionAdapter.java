/*
 * Lists suggestions below the Map search field and runs a search when one is tapped.
 * SuggestionTask replaces the list through setSuggestions. getView binds each StoreGroup's label
 * and an icon chosen by its type, and the adapter itself is the click listener of every row. A tap
 * hides the keyboard and the list; then, if a connection is reported, it writes the label into the
 * field and calls map.search with the suggestion's type.
 */
package com.renmenex.storelocator.suggestions;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.helpers.KeyboardHelper;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.R;
import com.renmenex.storelocator.activity.Map;
import com.renmenex.storelocator.model.StoreGroup;
import com.renmenex.storelocator.retailers.ShopInfoSuggestionType;

import java.util.ArrayList;

public final class SuggestionAdapter extends BaseAdapter
    implements android.view.View.OnClickListener
{

    private Map map;
    /**
     * setSuggestions replaces this reference with the caller's list rather than copying its items.
     */
    private ArrayList<StoreGroup> suggestions;

    public SuggestionAdapter(Map mapActivity)
    {
        suggestions = new ArrayList<>();
        map = mapActivity;
    }

    private StoreGroup getSuggestion(int i)
    {
        return suggestions.get(i);
    }

    @Override
    public final int getCount()
    {
        return suggestions.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return getSuggestion(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent)
    {
        StoreGroup suggestion = getSuggestion(i);
        SuggestionViewHolder holder;
        if (view == null)
        {
            holder = new SuggestionViewHolder(this);
            view = map.getLayoutInflater().inflate(R.layout.store_loc_suggestions_item, null);
            holder.icon = (ImageView)view.findViewById(R.id.imageView);
            holder.label = (TextView)view.findViewById(R.id.textView);
        } else
        {
            holder = (SuggestionViewHolder)view.getTag();
        }
        // The holder is rebound on every call and set as the tag below, so onClick always finds
        // the suggestion the row now shows.
        holder.suggestion = suggestion;
        holder.label.setText(suggestion.label);
        // Only Address, Retailer and Shop set an icon. Any other type shows no icon.
        if (suggestion.content == ShopInfoSuggestionType.Address)
        {
            holder.icon.setImageResource(R.drawable.shopinfo_location_icon);
        } else
        if (suggestion.content == ShopInfoSuggestionType.Retailer)
        {
            holder.icon.setImageResource(R.drawable.shopinfo_retailer_icon);
        } else
        if (suggestion.content == ShopInfoSuggestionType.Shop)
        {
            holder.icon.setImageResource(R.drawable.shopinfo_shop_icon);
        } else
        {
            // Clearing the drawable keeps a recycled row from showing the previous row's icon.
            holder.icon.setImageDrawable(null);
        }
        view.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    public final void onClick(View view)
    {
        KeyboardHelper.hideKeyboard(map, map.searchField);
        map.resultsList.requestFocus();
        map.resultsList.setVisibility(View.GONE);
        // Without a connection the field text stays unchanged and only the connection error
        // message is shown.
        if (NetworkUtils.isConnected(map))
        {
            SuggestionViewHolder holder = (SuggestionViewHolder)view.getTag();
            // Set the text without triggering a new suggestion lookup
            map.searchField.removeTextChangedListener(map);
            map.searchField.setText(holder.suggestion.label);
            // The listener is added back right away, so later typing still starts suggestion
            // lookups.
            map.searchField.addTextChangedListener(map);
            Log.e("Map", "9");
            map.search(holder.suggestion.content, true, true);
        } else
        {
            com.ui.message.MessageBuilder.make(map, R.string.connectionError, com.ui.message.MessageBuilder.CONFIRM).show();
        }
    }

    public final void setSuggestions(ArrayList<StoreGroup> newSuggestions)
    {
        suggestions = newSuggestions;
        notifyDataSetChanged();
    }
}
