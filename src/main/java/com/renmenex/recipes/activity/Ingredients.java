/*
 * Shows the ingredient lines passed in under "ingredientsExtra" and forwards the chosen ones to
 * the recipe import screen. onCreate fills ingredients from the extra and copies all of them into
 * selectedIngredients, so every line starts selected before the adapter is attached. When the
 * positive button is pressed, onClick reads selectedIngredients: an empty selection only shows an
 * alert, otherwise the trimmed lines go to Import_Recipe_Activity and this screen closes.
 */
package com.renmenex.recipes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Imports.Import_Recipe_Activity;
import com.renmenex.myshopi.R;
import com.ui.message.MessageBuilder;

import java.util.ArrayList;

public class Ingredients extends BaseActivity implements View.OnClickListener {

    // Ui
    private Button positiveButton;
    private Button negativeButton;
    private ListView listView;

    IngredientsAdapter adapter;
    /**
     * Full list as received, in the order of the extra array.
     */
    ArrayList<String> ingredients = new ArrayList<String>();
    /**
     * Lines that will be imported; it starts as a copy of ingredients.
     */
    ArrayList<String> selectedIngredients = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            if (selectedIngredients.size() == 0) {
                MessageBuilder
                        .make(this, "Aucun ingrédient à importer",
                                MessageBuilder.ALERT).show();
            } else {
                // Copied into an array because the import intent carries the lines as a String[]
                // extra; each line is trimmed, so " 2 eggs " is sent as "2 eggs".
                String ingredientsMyShopi[] = new String[selectedIngredients
                        .size()];
                int counter = 0;
                for (String ingrediente : selectedIngredients) {
                    ingredientsMyShopi[counter] = ingrediente.trim();
                    counter++;
                }
                startActivity(new Intent(this, Import_Recipe_Activity.class)
                        .putExtra("raw_data_array", ingredientsMyShopi)
                        .setAction("import_recipes"));
                finish();
            }
            // Tracked on every positive press, including the empty-selection case that imports
            // nothing.
            Analytics.trackEvent("Recipe", "AddIngredients", "AddIngredients");
        } else if (v == negativeButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipes_ingredients);

        // Bind ui
        positiveButton = (Button) findViewById(R.id.bt_Positive);
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) findViewById(R.id.bt_Negative);
        negativeButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);

        // Init list of ingredients
        String ingredientArray[] = getIntent().getExtras().getStringArray(
                "ingredientsExtra");
        for (String string : ingredientArray) {
            ingredients.add(string);
        }
        // Everything is preselected, so pressing the positive button at once imports the whole
        // list.
        selectedIngredients.addAll(ingredients);

        adapter = new IngredientsAdapter(this);
        listView.setAdapter(adapter);
    }

}
