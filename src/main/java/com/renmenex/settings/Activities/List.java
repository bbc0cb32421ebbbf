/*
 * Settings hub: switches backed by Parameters and rows that open the other settings screens.
 * onCreate finds the views and routes row clicks to onClick. It hides the notifications row
 * depending on a setting flag, and hides the technical row and sync switch depending on the
 * feature zone. onResume refreshes the language label and every switch from Parameters each time
 * the screen comes back, and onCheckedChanged writes a switch's new state to its parameter. Switch
 * states must be set through bind so that a refresh is not taken for a user change.
 */
package com.renmenex.settings.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renmenex.account.data.AccountSession;
import com.renmenex.helpers.FeatureFlags;
import com.renmenex.myshopi.Activities.GuidedTour;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Language;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.Country;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.sync.Activities.Technical;
import com.renmenex.sync.engine.SyncManager;

/**
 * Settings home (drawer entry): the switches the screens read, and the screens behind them.
 */
public class List extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  TextView languageRow, pricesRow, notificationsRow, technicalRow, guidedTourRow;
  CheckBox wakeLockBox, voiceBox, showScannerBox, landscapeBox, syncBox;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_list);
    setupNavigationDrawer();
    getSupportActionBar().setTitle(R.string.settings);

    languageRow = (TextView) findViewById(R.id.textView_Language);
    pricesRow = (TextView) findViewById(R.id.textView_Prices);
    notificationsRow = (TextView) findViewById(R.id.textView_Notifications);
    technicalRow = (TextView) findViewById(R.id.textView_Technical);
    guidedTourRow = (TextView) findViewById(R.id.textView_GuidedTour);
    wakeLockBox = (CheckBox) findViewById(R.id.checkBox_WakeLock);
    voiceBox = (CheckBox) findViewById(R.id.checkBox_VoiceRecognition);
    showScannerBox = (CheckBox) findViewById(R.id.checkBox_ShowScanner);
    landscapeBox = (CheckBox) findViewById(R.id.checkBox_ScannerInLandscape);
    syncBox = (CheckBox) findViewById(R.id.checkBox_SyncAuto);

    // Only the five rows are clickable; the switches report through onCheckedChanged instead.
    for (View v : new View[]{languageRow, pricesRow, notificationsRow, technicalRow, guidedTourRow}) {
      v.setOnClickListener(this);
    }
    notificationsRow.setVisibility(Settings2.getFlag(SettingKey.NotificationAvailable) ? View.VISIBLE : View.GONE);
    boolean syncShown = FeatureFlags.isZoneOneOrTwo();
    technicalRow.setVisibility(syncShown ? View.VISIBLE : View.GONE);
    syncBox.setVisibility(syncShown ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Country country = Country.getCurrentCountry();
    // Shows "Language : <country>" when a current country is set, otherwise just the label.
    languageRow.setText(getString(R.string.language) + (country != null ? " : " + country.getCountryName() : ""));

    bind(wakeLockBox, Parameters.getBoolean(ParameterKey.wakeLock));
    bind(voiceBox, Parameters.getBoolean(ParameterKey.voiceRecognitionEnabled));
    // Never chosen: the scanner shows (as ScanDispatcher reads it).
    bind(showScannerBox, Parameters.getString(ParameterKey.showScanner) == null || Parameters.getBoolean(ParameterKey.showScanner));
    bind(landscapeBox, Parameters.getBoolean(ParameterKey.scannerInLandscape));
    bind(syncBox, Parameters.getBoolean(ParameterKey.SYNC_AUTO));
    // The sync switch can be changed only while an account is logged in; its stored value is still
    // shown.
    syncBox.setEnabled(AccountSession.isLoggedIn());
  }

  /**
   * Detaches the listener while setting the state, since setChecked on a changed value fires
   * onCheckedChanged. Without this, each onResume would write the values back and, for sync,
   * schedule a sync.
   */
  private void bind(CheckBox box, boolean value) {
    box.setOnCheckedChangeListener(null);
    box.setChecked(value);
    box.setOnCheckedChangeListener(this);
  }

  @Override
  public void onCheckedChanged(CompoundButton box, boolean checked) {
    if (box == wakeLockBox) {
      Parameters.setBoolean(ParameterKey.wakeLock, checked);
    } else if (box == voiceBox) {
      Parameters.setBoolean(ParameterKey.voiceRecognitionEnabled, checked);
    } else if (box == showScannerBox) {
      Parameters.setBoolean(ParameterKey.showScanner, checked);
    } else if (box == landscapeBox) {
      Parameters.setBoolean(ParameterKey.scannerInLandscape, checked);
    } else if (box == syncBox) {
      Parameters.setBoolean(ParameterKey.SYNC_AUTO, checked);
      // A sync is scheduled only when auto sync is turned on; turning it off just stores false.
      if (checked) {
        SyncManager.scheduleSync();
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v == languageRow) {
      startActivity(new Intent(this, Language.class));
    } else if (v == pricesRow) {
      startActivity(new Intent(this, Prices.class));
    } else if (v == notificationsRow) {
      // The origin extra lets Notifications record that it was opened from settings.
      startActivity(new Intent(this, Notifications.class).putExtra(Notifications.originExtra, "settings"));
    } else if (v == technicalRow) {
      startActivity(new Intent(this, Technical.class));
    } else if (v == guidedTourRow) {
      // Opening the tour from here marks the tutorial as seen before it starts.
      Parameters.setBoolean(ParameterKey.TUTORIAL_MYSHOPI_SAW, true);
      startActivity(new Intent(this, GuidedTour.class));
      overridePendingTransition(R.anim.profil_help_translate_up, R.anim.profil_help_nothing);
    }
  }
}
