/*
 * Sends JSON by HTTP POST and parses the JSON reply, with 30-second connect and read timeouts and
 * optional gzip. post builds the body and writes it with a fixed length. It then checks for a 2xx
 * status, unwraps gzip when the reply says it is gzipped, and reads the reply through readAll. The
 * connection is disconnected in finally whichever way the call ends.
 */
package com.renmenex.helpers.net;

import com.renmenex.helpers.AppLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public final class JsonHttp {

  private static final int TIMEOUT = 30000;

  /**
   * POSTs data as JSON to url, wrapped as {wrapperName: data} when wrapperName is not null, and
   * returns the JSON answer. acceptGzip asks the server for a gzip answer. Any failure (no
   * connection, status other than 2xx, an answer that is not a JSON object) gives null.
   */
  public static JSONObject post(JSONObject data, String url, String wrapperName, boolean acceptGzip) {
    HttpURLConnection connection = null;
    try {
      // With wrapperName "request", data {"a":1} is sent as {"request":{"a":1}}.
      JSONObject body = wrapperName != null ? new JSONObject().put(wrapperName, data) : data;
      // Encoding to bytes first gives the exact byte length that fixed-length streaming needs.
      byte[] bytes = body.toString().getBytes("UTF-8");

      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      connection.setRequestProperty("Accept", "application/json");
      if (acceptGzip)
        connection.setRequestProperty("Accept-Encoding", "gzip");
      // Declaring the length in advance lets the body stream out without buffering it whole or
      // using chunked transfer.
      connection.setFixedLengthStreamingMode(bytes.length);
      OutputStream out = connection.getOutputStream();
      out.write(bytes);
      out.close();

      int status = connection.getResponseCode();
      if (status < 200 || status >= 300) {
        AppLogger.logTagged("JsonHttp", url + " answered " + status);
        return null;
      }
      InputStream in = connection.getInputStream();
      // Checks the Content-Encoding of the reply, not acceptGzip, so the reply parses whichever
      // encoding the server chose.
      if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
        in = new GZIPInputStream(in);
      String answer = readAll(in);
      // A blank 2xx body gives null, just like a failure; a body that is not a JSON object makes
      // the constructor throw, and the catch turns that into null.
      return answer.trim().length() == 0 ? null : new JSONObject(answer);
    } catch (Exception e) {
      AppLogger.logTaggedException("JsonHttp", url, e);
      return null;
    } finally {
      if (connection != null)
        connection.disconnect();
    }
  }

  static String readAll(InputStream in) throws java.io.IOException {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      byte[] chunk = new byte[8192];
      int n;
      // The raw bytes are gathered and then decoded as UTF-8 once, so a multi-byte character split
      // across two chunks stays whole.
      while ((n = in.read(chunk)) > 0)
        buffer.write(chunk, 0, n);
      return buffer.toString("UTF-8");
    } finally {
      // Closes the stream even when reading fails.
      in.close();
    }
  }
}
