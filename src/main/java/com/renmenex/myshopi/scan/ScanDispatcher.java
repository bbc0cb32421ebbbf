/*
 * Handles a scanned barcode. A numeric code longer than four characters is looked up in EanCache
 * first, then over the network. A found product is added to the current shopping list; otherwise
 * the user is offered to create one. Any other code is opened as a web URL or reported as unknown.
 * The network path keeps the barcode, activity and progress dialog in static fields, runs
 * ProductLookup on a worker thread, then signals handler, which reads those fields back to show
 * the result.
 */
package com.renmenex.myshopi.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renmenex.analytics.Analytics;
import com.renmenex.barcode.BarcodeScanner;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Activities.Infos;
import com.renmenex.myshopi.Helpers.ItemAction;
import com.renmenex.myshopi.Helpers.ListItemTracker;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.EanCache;
import com.renmenex.myshopi.locale.CategoryEan;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;

public final class ScanDispatcher {
  static Activity scanActivity;
  static String scannedEan;
  static CategoryEan scannedProduct;
  static ProgressDialog progressDialog;

  //used when scanning a barcode
  static Handler handler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      if (scannedProduct != null) { // URL call was successfull
        showProduct(scanActivity, scannedProduct);
      }
      else {
        offerCreate(scanActivity, scannedEan);
      }
    }
  };

  public static void start2(Activity activity) {
    startScanner(activity, null, null);
  }

  public static void handleCode(Activity activity, String barcode) {
    // The code must be numeric and at least five characters long: "12345" goes to the EAN lookup,
    // while "1234" falls through to the URL or unknown-code branch.
    if (StringUtils.isNumber(barcode) && barcode.length() > 4) {
      CategoryEan result = EanCache.findByEan(barcode);
      if (result != null) {
        showProduct(activity, result);
      }
      else {
        if (NetworkUtils.isConnected(activity.getBaseContext())) {
          Parameters.applyLocale(activity.getResources());
          progressDialog =
              ProgressDialog.show(activity, "", activity.getResources().getString(
                  R.string.searchOfBarCode), true);

          // result is null at this point, so this clears any product left over from an earlier
          // scan before the worker sets the new one.
          scannedProduct = result;
          scannedEan = barcode;
          scanActivity = activity;

          // The lookup runs off the calling thread. The worker dismisses the dialog itself and
          // passes control back through handler, which reads the static fields set just above.
          new Thread(new Runnable() {
            @Override
            public final void run() {
              scannedProduct = ProductLookup.fetchProduct(scannedEan, scanActivity.getBaseContext());
              progressDialog.dismiss();
              handler.sendEmptyMessage(0);
            }
          }).start();
        }
        else {
          offerCreate(activity, barcode);
        }
      }
    }
    else {
      if (StringUtils.isWebUrl(barcode)) {
        Analytics.trackEvent("QR", "Url", barcode);
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(barcode)).setFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY));
      }
      else {
        AlertDialog.Builder messageBox = new AlertDialog.Builder(activity);
        messageBox
            .setMessage(activity.getString(R.string.thisBarCodeIsUnknow) + ": " + barcode)
            .setPositiveButton(activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                  }
                }).create().show();
      }
    }
  }

  public static void startScanner(Activity callingActivity, String formats, String requestText) {
    // The keyboard-hiding flag is the inverse of the landscape-scanning preference.
    BarcodeScanner.hideKeyboardFlag =
        !Parameters.getBoolean(ParameterKey.scannerInLandscape);
    BarcodeScanner.startScan(callingActivity, formats, requestText);
  }

  public static boolean isScannerEnabled() {
    // A user preference, once set, takes precedence over the ScanAvailable flag from settings.
    if (Parameters.getString(ParameterKey.showScanner) == null) // not set by user
    {
      return Settings2.getFlag(SettingKey.ScanAvailable);
    }
    else {
      return Parameters.getBoolean(ParameterKey.showScanner);
    }
  }

  /**
   * Attaches the product to its parent's children if it is not there yet, adds a new list item to
   * the current list and refreshes the tabs. It then shows a toast and posts a message so that
   * ProductScrollHandler refreshes the list and scrolls to the new item.
   */
  static void showProduct(Activity activity, CategoryEan p) {
    if (!p.getParent().getChildren().contains(p)) {
      p.getParent().getChildren().add(p);
    }
    ListItem2 mSPosition = new ListItem2(p);
    BaseActivity.currentList.addItem(mSPosition, true);
    Tab_Fragments.refreshTabs();

    Parameters.applyLocale(activity.getResources());
    String message =
        p.getName().trim() + " "
            + activity.getResources().getString(R.string.isAdd);
    Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
    // Sent as a message, so the refresh and scroll run later from the handler's queue rather than
    // inside this call.
    new ProductScrollHandler(mSPosition).sendEmptyMessage(0);

    // tracking
    ListItemTracker.logAddToList(ItemAction.AddToList, "Scann", p);
  }

  /*
   * Asks if want to create the new product after scanning the barcode
   */
  static void offerCreate(final Activity activity, final String ean) {
    // The title depends on the connection state (unknown barcode when online, no connection when
    // offline). In both cases the positive button opens Infos with the EAN and the action
    // "actionCreate".
    Parameters.applyLocale(activity.getResources());
    final Resources res = activity.getResources();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    if (NetworkUtils.isConnected(activity.getBaseContext())) {
      builder.setTitle(res.getString(R.string.thisBarCodeIsUnknow));
    }
    else {
      builder.setTitle(res.getString(R.string.noActiveConnection));
    }

    builder
        .setMessage(res.getString(R.string.doYouWantToCreateAProductWithThisBarcode)).setCancelable(true)
        .setPositiveButton(res.getString(R.string.saveProduct),
            new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int id) {
                Intent intent =
                    new Intent(activity.getBaseContext(), Infos.class);
                intent.putExtra("extra_ean", ean);
                intent.setAction("actionCreate");
                activity.startActivity(intent);
              }
            })
        .setNegativeButton(res.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            }).create().show();
  }
}
