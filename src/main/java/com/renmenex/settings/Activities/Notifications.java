/*
 * Screen that switches push notifications and stores a newsletter e-mail address. On each change
 * the checkbox writes notificationsIsEnabled and asks NotificationsManager to refresh the
 * registration. The address is written only when the save button is pressed, which also closes the
 * screen. Opening the screen records an analytics event tagged with the origin passed in
 * originExtra.
 */
package com.renmenex.settings.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.renmenex.analytics.Analytics;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.notifications.NotificationsManager;

/**
 * Push notifications on or off (registration follows at once) and the newsletter address.
 * originExtra names the screen it was opened from.
 */
public class Notifications extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

  public static final String originExtra = "originExtra";

  CheckBox notificationsBox;
  EditText emailField;
  Button saveButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_notifications);
    getSupportActionBar().setTitle(R.string.notifications);

    notificationsBox = (CheckBox) findViewById(R.id.checkBox_Notifications);
    // The saved state is set before the listener is attached, so showing it does not trigger a
    // registration refresh.
    notificationsBox.setChecked(Parameters.getBoolean(ParameterKey.notificationsIsEnabled));
    notificationsBox.setOnCheckedChangeListener(this);

    emailField = (EditText) findViewById(R.id.editText_Email);
    if (Parameters.getString(ParameterKey.emailNewsletter) != null) {
      emailField.setText(Parameters.getString(ParameterKey.emailNewsletter));
    }
    saveButton = (Button) findViewById(R.id.bt_Save);
    saveButton.setOnClickListener(this);

    String origin = getIntent().getStringExtra(originExtra);
    // A missing origin is tracked as an empty label.
    Analytics.trackEvent("Notifications", "Open", origin != null ? origin : "");
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Parameters.setBoolean(ParameterKey.notificationsIsEnabled, isChecked);
    NotificationsManager.refreshRegistration(getBaseContext());
  }

  @Override
  public void onClick(View v) {
    // Surrounding spaces are trimmed; leaving by back keeps the previously stored address.
    Parameters.setString(ParameterKey.emailNewsletter, emailField.getText().toString().trim());
    finish();
  }
}
