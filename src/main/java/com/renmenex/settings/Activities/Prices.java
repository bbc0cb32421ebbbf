/*
 * Screen for the prices switch and the currency choice, both stored in Parameters. The currency
 * spinner lists Currency.getAll() and is enabled only while prices are on. The checkbox handler
 * keeps that in step, and a selection stores the chosen currency's text.
 */
package com.renmenex.settings.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Currency;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

/**
 * Price settings: whether prices are shown and kept, and their currency.
 */
public class Prices extends BaseActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

  CheckBox pricesBox;
  Spinner currencySpinner;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_prices);
    getSupportActionBar().setTitle(R.string.prices);

    pricesBox = (CheckBox) findViewById(R.id.checkBox_Prices);
    // The initial state is set before the listener, so opening the screen stores nothing.
    pricesBox.setChecked(Parameters.getBoolean(ParameterKey.prices));
    pricesBox.setOnCheckedChangeListener(this);

    currencySpinner = (Spinner) findViewById(R.id.spinner_Currency);
    ArrayAdapter<Currency> adapter = new ArrayAdapter<Currency>(this, android.R.layout.simple_spinner_item, Currency.getAll());
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    currencySpinner.setAdapter(adapter);
    // The spinner starts on the stored currency; it may still report this first selection once
    // laid out, which just writes the same currency again.
    currencySpinner.setSelection(Currency.getCurrentIndex());
    currencySpinner.setOnItemSelectedListener(this);
    currencySpinner.setEnabled(pricesBox.isChecked());
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Parameters.setBoolean(ParameterKey.prices, isChecked);
    currencySpinner.setEnabled(isChecked);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Position indexes the same Currency.getAll() order the adapter shows, so getByIndex returns
    // the row's currency.
    Parameters.setString(ParameterKey.currency, Currency.getByIndex(position).text);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
