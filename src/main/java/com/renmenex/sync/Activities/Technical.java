/*
 * Shows a diagnostics screen for synchronization and lets the user send it by email or force a
 * sync. populateReport runs on creation and on every refreshContent. It fills the screen's text
 * views and, alongside them, a list of ReportItem lines. Interface, email, sync times and counts
 * are read at once, while internet and server reachability are checked on background tasks whose
 * results arrive later on the UI thread. The send button sorts the list by order and shares it
 * together with a device report, and the fix button forces a sync and shows a message.
 */
package com.renmenex.sync.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.sync.engine.SyncManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class Technical extends BaseActivity implements View.OnClickListener {

  /**
   * onCreate overwrites these with localized strings before populateReport runs.
   */
  String connectedLabel    = "Connect\ufffd";
  String notConnectedLabel = "Pas connect\ufffd";
  /**
   * Each populateReport call rebuilds this list, but the two async checks add to it after the call
   * returns, so its content depends on when the user presses send.
   */
  ArrayList<ReportItem> reportItems = new ArrayList<ReportItem>();

  Button sendButton;


  Button     fixSyncButton;


  private void populateReport() {


    // Clearing first keeps repeated refreshes from stacking the synchronous lines twice.
    this.reportItems.clear();
    // Headers carry a null value; order 0 puts this heading first in the sorted text.
    this.reportItems.add(new ReportItem(this, R.string.Connection, null, true, 0));
    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when no network is active; the interface line then gets
    // order 2 instead of the 1 used when connected.
    if (activeNetwork == null) {

      String value = getString(R.string.Unavailable);
      Boolean isOk = false;
      this.reportItems.add(new ReportItem(this, R.string.Network_interface, value, false, 2));
      ((TextView) findViewById(R.id.textView_NetworkInterface)).setText(R.string.Not_available);
      ((TextView) findViewById(R.id.textView_NetworkInterface)).setTextColor(Color.RED);
    } else {

      String name = "Unknow";
      // Network types other than the three listed keep the default name.
      switch (activeNetwork.getType()) {

        case ConnectivityManager.TYPE_WIFI: {
          name = "Wifi";
          break;
        }
        case ConnectivityManager.TYPE_MOBILE: {
          name = "Mobile";
          break;
        }
        case ConnectivityManager.TYPE_ETHERNET: {
          name = "Ethernet";
          break;
        }
      }

      Boolean isOk = true;
      this.reportItems.add(new ReportItem(this, R.string.Network_interface, name, false, 1));
      ((TextView) findViewById(R.id.textView_NetworkInterface)).setText(name);
      ((TextView) findViewById(R.id.textView_NetworkInterface)).setTextColor(getResources().getColor(R.color.green));
    }

    // doInBackground runs the probe off the UI thread, and onPostExecute runs back on the UI
    // thread, which is why views and reportItems are touched only there.
    final AsyncTask internetCheck = new AsyncTask() {
      @Override
      protected Object doInBackground(Object[] objects) {

        // The probe URL comes from stored settings; the Boolean result reaches onPostExecute as an
        // Object.
        Boolean isOk = NetworkUtils.isUrlReachable(Settings2.getValue(SettingKey.InternetCheckURL));
        return isOk;
      }

      @Override
      protected void onPostExecute(final Object o) {

        Boolean isOk = (Boolean) o;
        // Order 3 places this line after the interface line whenever the task finishes, because
        // sorting happens only when the user presses send.
        reportItems.add(new ReportItem(Technical.this, R.string.Internet, isOk ? connectedLabel : notConnectedLabel, false, 3));
        ((TextView) findViewById(R.id.textView_Internet)).setText(isOk ? connectedLabel : notConnectedLabel);
        ((TextView) findViewById(R.id.textView_Internet)).setTextColor(isOk ? getResources().getColor(R.color.green) : Color.RED);
      }
    };
    internetCheck.execute();

    // Same pattern for the sync server; order 4 places its line after the internet line in the
    // sorted report.
    final AsyncTask serverCheck = new AsyncTask() {
      @Override
      protected Object doInBackground(Object[] objects) {

        Boolean isOk = NetworkUtils.isServerReachable(SyncManager.serverUrl());
        return isOk;
      }

      @Override
      protected void onPostExecute(final Object o) {

        Boolean isOk = (Boolean) o;
        reportItems.add(new ReportItem(Technical.this, R.string.myShopi_server, isOk ? connectedLabel : notConnectedLabel, false, 4));
        ((TextView) findViewById(R.id.textView_SynchronizationService)).setText(isOk ? connectedLabel : notConnectedLabel);
        ((TextView) findViewById(R.id.textView_SynchronizationService)).setTextColor(isOk ? getResources().getColor(R.color.green) : Color.RED);
      }
    };
    serverCheck.execute();


    // The second header, order 5, starts the account and sync section.
    this.reportItems.add(new ReportItem(this, R.string.Informations, null, true, 5));
    String value = AccountSettings.getValue(AccountField.email);
    this.reportItems.add(new ReportItem(this, R.string.Email, value, false, 6));
    ((TextView) findViewById(R.id.textView_Email)).setText(AccountSettings.getValue(AccountField.email));

    // The stored value is epoch milliseconds as text; Long.parseLong throws NumberFormatException
    // on anything else.
    if (StringUtils.isNotEmpty(Parameters.getString(ParameterKey.SYNC_LAST_SUCCEEDED_TIME))) {

      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(Long.parseLong(Parameters.getString(ParameterKey.SYNC_LAST_SUCCEEDED_TIME)));
      // The line shows a short date, a space, then a medium time, both in the device's default
      // locale.
      DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
      String date = dateFormat.format(calendar.getTime());
      dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
      date += " " + dateFormat.format(calendar.getTime());
      this.reportItems.add(new ReportItem(this, R.string.Last_succeeded_synchronization, date, false, 7));
      ((TextView) findViewById(R.id.textView_LastSucceededSynchronization)).setText(date);
    } else {

      this.reportItems.add(new ReportItem(this, R.string.Last_succeeded_synchronization, "-", false, 8));
      ((TextView) findViewById(R.id.textView_LastSucceededSynchronization)).setText("-");
    }
    // When a failed time is stored it gets the same date and time formatting and the layout is
    // shown; otherwise the layout is hidden.
    if (StringUtils.isNotEmpty(Parameters.getString(ParameterKey.SYNC_LAST_FAILED_TIME))) {

      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(Long.parseLong(Parameters.getString(ParameterKey.SYNC_LAST_FAILED_TIME)));
      DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
      String date = dateFormat.format(calendar.getTime());
      dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
      date += " " + dateFormat.format(calendar.getTime());
      this.reportItems.add(new ReportItem(this, R.string.Last_failed_synchronization, date, false, 8));
      ((TextView) findViewById(R.id.textView_LastFailedSynchronization)).setText(date);
      ((LinearLayout) findViewById(R.id.layout_LastSucceededSynchronisation)).setVisibility(View.VISIBLE);
    } else {

      ((LinearLayout) findViewById(R.id.layout_LastSucceededSynchronisation)).setVisibility(View.GONE);
    }

    // The counts go into the report lines only; no view on screen shows them.
    value = Parameters.getString(ParameterKey.SYNC_SUCCEEDED_COUNT);
    this.reportItems.add(new ReportItem(this, R.string.Succeeded_sync_count, value, false, 9));

    value = Parameters.getString(ParameterKey.SYNC_FAILED_COUNT);
    this.reportItems.add(new ReportItem(this, R.string.Failed_sync_count, value, false, 10));
  }

  @Override
  public final void refreshContent() {

    // The base refresh runs first, then the report and views are rebuilt.
    super.refreshContent();

    this.populateReport();
  }

  @Override
  public void onClick(View view) {

    if (view == this.sendButton) {

      // Sorting by order makes the text independent of the order in which lines were added,
      // including those from the async checks.
      Collections.sort(this.reportItems);
      StringBuilder res = new StringBuilder();
      for (final ReportItem reportItem : this.reportItems) {

        // A header prints on its own line after a blank line, and every other item prints as
        // "title: value", with a null value printed as "null".
        if (reportItem.isHeader)
          res.append("\n" + reportItem.title + "\n");
        else
          res.append(reportItem.title + ": " + reportItem.value + "\n");
      }
      // Device details follow all report lines.
      res.append(DeviceInfo.getReport(getBaseContext()));

      try {

        // ACTION_SEND with text/plain lets the user pick a sharing app. The recipient is built
        // from the lowercased app name, and the body opens with four blank lines before the
        // report. If no app handles the intent, the ActivityNotFoundException is caught and
        // nothing happens.
        startActivity(new Intent(android.content.Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Synchronization_reports))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"info@" + getString(R.string.app_name).toLowerCase() + ".com"})
                .setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n" + res.toString()));
      } catch (ActivityNotFoundException e) {
      }
    } else if (view == this.fixSyncButton) {

      // A forced sync starts with the application context, then the button is disabled; nothing in
      // this class enables it again.
      SyncManager.forceSync(getApplicationContext());

      this.fixSyncButton.setEnabled(false);

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The message depends on connectivity at the moment of the click: a refresh soon when
      // connected, otherwise once a connection exists.
      AlertDialog dialog = builder
              .setMessage(NetworkUtils.isConnected(getBaseContext()) ? R.string.Your_data_will_be_refresh_soon : R.string.Your_data_will_be_refresh_when_you_will_be_connected)
              .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                  dialog.dismiss();
                }
              })
              .create();
      dialog.show();
    }
  }

  @Override
  public void onCreate(Bundle instance) {

    super.onCreate(instance);

    // The layout must be set before the findViewById calls below and in populateReport.
    setContentView(R.layout.sync_informations);

    this.sendButton = (Button) findViewById(R.id.bt_Send);
    this.sendButton.setOnClickListener(this);

    this.fixSyncButton = (Button) findViewById(R.id.bt_FixSynchro);
    this.fixSyncButton.setOnClickListener(this);

    // The labels are localized before populateReport, whose async tasks read them when they
    // finish.
    this.connectedLabel    = getString(R.string.Connected);
    this.notConnectedLabel = getString(R.string.Not_connected);

    this.populateReport();
  }
}
