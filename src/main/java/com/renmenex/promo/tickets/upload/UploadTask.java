/*
 * Runs as its own thread that sends one participation's receipt photo as a POST body and records
 * the server's answer on that BankAccount. run first makes sure a photo file exists, builds the
 * URL from the UploadTicketURL setting with the device udid, zone and promotion id, streams the
 * file, then reads the body of a 200 answer as UTF-8 text. Callers start the thread and poll
 * state, which moves from IN_PROGRESS to DONE or FAILED only after the result has been passed to
 * setUploadResult.
 */
package com.renmenex.promo.tickets.upload;

import android.content.Context;
import android.net.Uri;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.promo.model.BankAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a participation's receipt image (JPEG body) to the UploadTicketURL setting. The answer,
 * an XML string holding the stored ticket URL (or -1), becomes the participation's upload result.
 */
public class UploadTask extends Thread {
  /**
   * Volatile so that a thread polling the task sees the final value that run writes.
   */
  public volatile int state = UploadState.IN_PROGRESS;
  private final BankAccount bank;
  private final Context context;

  public UploadTask(BankAccount bank, Context context) {
    this.bank = bank;
    this.context = context;
  }

  @Override
  public void run() {
    String result = null;
    try {
      // When no path is set or its file is gone, processPhoto is asked for the photo, and the path
      // is checked again before uploading.
      if (bank.getImagePath() == null || !new File(Uri.parse(bank.getImagePath()).getPath()).exists())
        bank.processPhoto(context, false);
      if (bank.getImagePath() != null) {
        File file = new File(Uri.parse(bank.getImagePath()).getPath());
        String url = Settings2.getValue(SettingKey.UploadTicketURL)
            + "?udid=" + URLEncoder.encode(DeviceInfo.getUdid(context), "UTF-8")
            + "&zoneID=" + URLEncoder.encode(String.valueOf(Parameters.getString(ParameterKey.zoneID)), "UTF-8")
            + "&promotionID=" + bank.promoId;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
          connection.setDoOutput(true);
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Content-Type", "image/jpeg");
          // With a fixed length the body is streamed as it is written instead of being buffered in
          // memory; exactly this many bytes must then be written.
          connection.setFixedLengthStreamingMode((int) file.length());
          OutputStream out = connection.getOutputStream();
          InputStream in = null;
          byte[] buffer = new byte[8192];
          int read;
          try {
            in = new FileInputStream(file);
            while ((read = in.read(buffer)) > 0)
              out.write(buffer, 0, read);
          } finally {
            if (in != null)
              in.close();
            out.close();
          }
          // Any answer other than 200 leaves result null, so the task ends as FAILED.
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream answer = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            while ((read = answer.read(buffer)) > 0)
              text.write(buffer, 0, read);
            answer.close();
            result = text.toString("UTF-8");
          }
        } finally {
          connection.disconnect();
        }
      }
    } catch (Exception e) {
      // Any failure, from URL encoding to the network, is only logged; result stays null.
      AppLogger.logException(e);
    }
    // Called on every outcome, so a failed upload stores a null result on the participation.
    bank.setUploadResult(result);
    state = result != null ? UploadState.DONE : UploadState.FAILED;
  }
}
