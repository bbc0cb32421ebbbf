/*
 * Stand-in for Google Play services' DataItem: a map stored under wear://node/path on the link.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {
  private final Uri uri;
  final DataMap map;

  DataItem(Uri uri, DataMap map) {
    this.uri = uri;
    this.map = map;
  }

  public Uri getUri() {
    return uri;
  }
}
