/*
 * Runs on its own thread to download the image at a URL, decode it into a bitmap and save it
 * through ImageStorage. It then sets the saved file's URI as the product's code and stores the
 * product. Any failure is printed and swallowed, and the stream is closed whenever it was opened.
 */
package com.renmenex.myshopi.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renmenex.helpers.ImageStorage;
import com.renmenex.myshopi.locale.Category2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ImageDownloader implements Runnable {
  String imageUrl;
  Context context;
  Category2 product;

  public ImageDownloader(String url, Context c, Category2 product) {
    imageUrl = url;
    context = c;
    this.product = product;
  }

  @Override
  public final void run() {
    InputStream pInStream = null;
    try {
      pInStream = new URL(imageUrl).openStream();
      if (pInStream != null) {
        // The stream is wrapped so that skips requested by the decoder are carried out in full
        // instead of stopping short.
        Bitmap bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(pInStream));
        Uri pImageFile = ImageStorage.saveBitmap(bitmap, context);
        if (product != null) {
          product.setCode(pImageFile.toString(), true);
          product.store();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (pInStream != null) {
        try {
          pInStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
