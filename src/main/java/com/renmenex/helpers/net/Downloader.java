/*
 * Fetches HTTP resources with 30-second timeouts, as a raw stream, as a decoded bitmap or
 * drawable, or into a disk cache with one folder per type under the app's cache directory.
 * openStream makes the request and checks the status, and the other methods build on it. The
 * cached download writes to a .part file named after the current thread, then renames it, so a
 * cache file appears under its final name only once it is complete. Cache file names are the MD5
 * hex of the URL. Failures are logged and give null instead of throwing.
 */
package com.renmenex.helpers.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renmenex.helpers.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public final class Downloader {

  private static final int TIMEOUT = 30000;

  /** GETs url and returns the body to read (and close), or null when it fails. */
  public static InputStream openStream(String url) {
    if (url == null || url.length() == 0)
      return null;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);
      connection.setInstanceFollowRedirects(true);
      // getResponseCode sends the request. Any status outside 2xx counts as a failure, and the
      // connection is dropped because no body will be read.
      int status = connection.getResponseCode();
      if (status < 200 || status >= 300) {
        connection.disconnect();
        AppLogger.logTagged("Downloader", url + " answered " + status);
        return null;
      }
      // The caller owns this stream and must close it.
      return connection.getInputStream();
    } catch (Exception e) {
      AppLogger.logTaggedException("Downloader", url, e);
      return null;
    }
  }

  public static Bitmap downloadBitmap(String url) {
    InputStream in = openStream(url);
    if (in == null)
      return null;
    try {
      // The stream is closed whether or not decoding works; a body that is not an image gives
      // null.
      return BitmapFactory.decodeStream(in);
    } finally {
      try {
        in.close();
      } catch (Exception e) {
        AppLogger.logException(e);
      }
    }
  }

  public static Drawable download(String url) {
    Bitmap bitmap = downloadBitmap(url);
    return bitmap != null ? new BitmapDrawable(bitmap) : null;
  }

  /** An image from the general disk cache, downloaded into it when missing. */
  public static Bitmap loadBitmap(Context context, String url) {
    return download(context, ImageCacheType.IMAGES, url, true);
  }

  /**
   * Brings url into the disk cache of the given type unless it is there already. Returns the
   * bitmap when decode is true, else null.
   */
  public static Bitmap download(Context context, ImageCacheType type, String url, boolean decode) {
    if (url == null || url.length() == 0)
      return null;
    File file = cacheFile(context, type, url);
    // An existing cache file is reused with no network request and no freshness check.
    if (!file.exists()) {
      InputStream in = openStream(url);
      if (in == null)
        return null;
      // The thread id in the temporary name keeps two threads fetching the same URL from writing
      // into one file.
      File partial = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
      try {
        OutputStream out = new FileOutputStream(partial);
        try {
          byte[] chunk = new byte[8192];
          int n;
          // read blocks until at least one byte arrives or returns -1 at the end, so the loop
          // stops only at the end of the stream.
          while ((n = in.read(chunk)) > 0)
            out.write(chunk, 0, n);
        } finally {
          out.close();
          in.close();
        }
        // The file takes its final name only when it is complete; if the rename fails, null is
        // returned.
        if (!partial.renameTo(file))
          return null;
      } catch (Exception e) {
        // Any I/O failure deletes the partial file, so it never passes for a cached image.
        partial.delete();
        AppLogger.logTaggedException("Downloader", url, e);
        return null;
      }
    }
    // With decode false the caller only wants the file cached, so null here is not an error.
    if (!decode)
      return null;
    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
    // A file that will not decode is removed, so the next call downloads it again instead of
    // failing every time.
    if (bitmap == null)
      file.delete();
    return bitmap;
  }

  private static File cacheFile(Context context, ImageCacheType type, String url) {
    File dir = new File(context.getCacheDir(), type.folder);
    dir.mkdirs();
    // Hashing turns any URL into a fixed-length name that is valid on the file system.
    return new File(dir, hash(url));
  }

  private static String hash(String url) {
    try {
      // MD5 gives 16 bytes; masking each to 0..255 and printing two hex digits per byte gives a
      // 32-character name.
      byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest)
        sb.append(String.format("%02x", b & 0xFF));
      return sb.toString();
    } catch (Exception e) {
      // Used only if MD5 or UTF-8 is unavailable: the decimal hashCode, which two URLs can share.
      return String.valueOf(url.hashCode());
    }
  }
}
