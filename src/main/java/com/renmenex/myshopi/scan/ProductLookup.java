/*
 * Looks up a barcode on the scan web service. It posts the EAN, language, upper-cased country and
 * API key as JSON to the URL from settings, then reads the name, parent category id and image URL
 * from GetProductResult. It creates and stores a CategoryEan from them. The image is fetched
 * afterwards on a separate thread, so the product is returned before its image is saved. Any
 * exception, an empty response or a missing name makes the method return null.
 */
package com.renmenex.myshopi.scan;

import android.content.Context;

import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.network.NetworkUtils;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.CategoryEan;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.locale.SettingKey;

import java.util.UUID;

import org.json.JSONObject;

public final class ProductLookup {
  private static final String API_KEY = "YOUR_API_KEY";

  /**
   * Tries to download the product information from the network
   */
  public static CategoryEan fetchProduct(String ean, Context context) {
    try {
      JSONObject data = new JSONObject();
      data.put("EAN", ean);
      data.put("Language", Parameters.getString(ParameterKey.langue));
      data.put("Country", Parameters.getString(ParameterKey.country).toUpperCase());
      data.put("ApiKey", API_KEY);

      JSONObject json = JsonHttp.post(data, Settings2.getValue(SettingKey.ScanURL), "request", false);

      if (json != null) {
        String category = json.getJSONObject("GetProductResult").getString("CategoryParentID")
            .toString();
        String image = json.getJSONObject("GetProductResult").getString("ImageURL").toString();
        String name = json.getJSONObject("GetProductResult").getString("Name").toString();

        // The service may send the literal text "null". A name like that means no product is
        // returned. A parent given as "null", or one that CategoryCache does not know, falls back
        // to DEFAULT_ROOT_ID.
        if (name != null && !"null".equals(name)) {
          UUID parentId =
              (category == null || "null".equals(category)) ? Category2.DEFAULT_ROOT_ID : UUID
                  .fromString(category);
          if (CategoryCache.getCategory(parentId) == null) {
            parentId = Category2.DEFAULT_ROOT_ID;
          }
          CategoryEan product = new CategoryEan(UUID.randomUUID(), name, null, parentId, ean, null);
          product.store();
          if (NetworkUtils.isConnected(context) && image != null) {
            new Thread(new ImageDownloader(image, context, product)).start();
          }
          return product;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
