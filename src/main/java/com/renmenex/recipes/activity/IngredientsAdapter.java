/*
 * Each row is bound to its name and checkbox. A checkbox click adds the name to
 * selectedIngredients or removes it. A name click opens a rename dialog. The dialog replaces the
 * entry in place in ingredients and, if it is checked, in selectedIngredients too, then redraws
 * the list. editingName and nameEditor are shared by the click listener and the dialog callback,
 * so each new rename overwrites them.
 */
package com.renmenex.recipes.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.myshopi.R;

/**
 * Adapter over activity.ingredients. Checked state lives in activity.selectedIngredients and is
 * keyed by name, so equal names share one check state.
 */
final class IngredientsAdapter extends BaseAdapter {
	final Ingredients activity;
    
    IngredientsAdapter(Ingredients activity) {
        super();
        this.activity = activity;
    }

    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            final IngredientHolder holder = (IngredientHolder) v.getTag();
            // When onClick runs, the checkbox has already toggled, so isChecked gives the new
            // state; the tag is the holder set in getView.
            if (((CheckBox) v).isChecked())
                activity.selectedIngredients.add(holder.name);
            else
                activity.selectedIngredients.remove(holder.name);
        }
    };
    private View.OnClickListener renameListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            // The name label's tag is the plain name string set in getView, not the holder.
            editingName = (String) v.getTag();

            nameEditor = new EditText(activity);
            nameEditor.setText(editingName);
            // Puts the cursor after the last character so typing appends to the current name.
            nameEditor.setSelection(editingName.length());
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.rename))
                    .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // An empty name is ignored, but the dialog still closes.
                            if (nameEditor.getText().length() > 0) {
                                // indexOf and remove(Object) both act on the first match. With
                                // ["salt","egg","salt"], renaming "salt" replaces index 0 and
                                // leaves the later duplicate.
                                final int index = activity.ingredients.indexOf(editingName);
                                activity.ingredients.remove(editingName);
                                activity.ingredients.add(index, nameEditor.getText().toString());
                                // Keeps the renamed name at the same position in the selection, so
                                // it stays checked under its new name.
                                if (activity.selectedIngredients.contains(editingName)) {
                                    final int index2 = activity.selectedIngredients.indexOf(editingName);
                                    activity.selectedIngredients.remove(editingName);
                                    activity.selectedIngredients.add(index2, nameEditor.getText().toString());
                                }
                                activity.adapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(activity.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            }).setView(nameEditor).create().show();
        }
    };
    String editingName;
    EditText nameEditor;

    @Override
    public int getCount() {
        return activity.ingredients.size();
    }

    @Override
    public Object getItem(final int position) {
        return activity.ingredients.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final String name = activity.ingredients.get(position);
        IngredientHolder holder;
        View view;
        // A recycled row already has its holder as the view tag, so inflating and lookups happen
        // only for new rows.
        if (convertView == null) {
            holder = new IngredientHolder(this);
            view = activity.getLayoutInflater().inflate(R.layout.recipes_ingredients_lv_item, parent, false);

            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.nameView = (TextView) view.findViewById(R.id.textView);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (IngredientHolder) view.getTag();
        }

        // Every field is rebound because a recycled row may have shown a different ingredient.
        holder.name = name;
        holder.nameView.setText(name);
        holder.nameView.setTag(name);
        holder.nameView.setOnClickListener(renameListener);
        // setChecked does not fire the OnClickListener, so binding never changes the selection.
        holder.checkBox.setChecked(activity.selectedIngredients.contains(name));
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnClickListener(checkListener);
        return view;
    }
}
