/*
 * Shows the countries sorted by LanguageComparator in a list. A tap stores the chosen country's
 * settings and makes it the current country. It then clears the cached drawer entries and feature
 * flags, which depend on the zone, and starts the splash again.
 */
package com.renmenex.myshopi.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmenex.helpers.FeatureFlags;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Language and country choice, shown by the splash on a fresh install. The choice sets langue,
 * country and zoneID, then the splash runs again.
 */
public class Language extends Activity implements AdapterView.OnItemClickListener {

  /**
   * Kept in sorted order so that the adapter position in onItemClick picks the same country that
   * was shown.
   */
  ArrayList<Country> countries;

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.language);
    setTitle(R.string.chooseYourLanguage);

    countries = Country.loadCountries(getResources());
    Collections.sort(countries, new LanguageComparator(this));

    ListView listView = (ListView) findViewById(R.id.listView);
    listView.setAdapter(new LanguageAdapter(this, countries));
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Country country = countries.get(position);
    Parameters.setString(ParameterKey.langue, country.getLanguage());
    Parameters.setString(ParameterKey.country, country.getCountryCode());
    Parameters.setString(ParameterKey.zoneID, country.getZoneId());
    Country.setCurrentCountry(country);
    // Applied before the splash starts again, so the next screens use the new locale.
    Parameters.applyLocale(getResources());
    // The drawer entries and the feature flags depend on the zone.
    BaseActivity.navigationItems = null;
    FeatureFlags.clearCache();

    startActivity(new Intent(this, SplashScreen.class));
    // Finishing this screen keeps Back from the splash from returning to the choice.
    finish();
  }
}
