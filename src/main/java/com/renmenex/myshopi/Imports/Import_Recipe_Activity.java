package com.renmenex.myshopi.Imports;

import android.content.Intent;

import com.renmenex.myshopi.VoiceRecognition.VoiceSearch;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ListItem2;

import java.util.ArrayList;

/**
 * Adds the ingredients of a recipe (raw_data_array, one text each) to a list: the catalogue
 * product the text names, or a new product by that name.
 */
public class Import_Recipe_Activity extends Import_Email_Activity {

  @Override
  protected ArrayList<ListItem2> readItems(Intent intent) {
    ArrayList<ListItem2> result = new ArrayList<ListItem2>();
    String[] ingredients = intent.getStringArrayExtra("raw_data_array");
    if (ingredients == null) {
      return result;
    }
    for (String ingredient : ingredients) {
      if (ingredient == null || ingredient.trim().length() == 0) {
        continue;
      }
      ArrayList<String> words = new ArrayList<String>();
      words.add(ingredient.trim());
      ArrayList<Category2> matches = VoiceSearch.findMatches(words);
      Category2 category = matches.size() > 0 ? matches.get(0) : newProduct(ingredient.trim(), Category2.DEFAULT_ROOT_ID);
      result.add(new ListItem2(category));
    }
    return result;
  }
}
