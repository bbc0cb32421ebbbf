/*
 * Replaces the e-mail payload parsing. It takes the 36 characters after the first "guid=" in
 * raw_data as a promo guid and, when that promo is cached, yields a single item for its category
 * promo. Any failed check yields an empty list, and the parent screen then disables Import.
 */
package com.renmenex.myshopi.Imports;

import android.content.Intent;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.locale.ListItem2;
import com.renmenex.promo.cache.CategoryPromoCache;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.promo.model.Promo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Adds a promotion to a list from a "myshopipromo:...addpromotolist...guid=<promo guid>" link;
 * raw_data is the lower-cased link without its scheme.
 */
public class Import_Promo_Activity extends Import_Email_Activity {

  @Override
  protected ArrayList<ListItem2> readItems(Intent intent) {
    ArrayList<ListItem2> result = new ArrayList<ListItem2>();
    String query = intent.getStringExtra("raw_data");
    if (query == null || !query.contains("guid=")) {
      return result;
    }
    int start = query.indexOf("guid=") + 5;
    // The text must be long enough to hold a full 36-character guid after "guid=". For example,
    // "guid=" at index 10 puts start at 15 and needs a length of at least 51.
    if (query.length() < start + 36) {
      return result;
    }
    String guid = query.substring(start, start + 36);
    if (!StringUtils.isGuid(guid)) {
      return result;
    }
    Promo promo = PromoCache.getPromo(UUID.fromString(guid));
    // A promo that is not in PromoCache gives no item.
    if (promo != null) {
      result.add(new ListItem2(CategoryPromoCache.findCategoryPromo(promo)));
    }
    return result;
  }
}
