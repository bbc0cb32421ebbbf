/*
 * Stand-in for Google Play services' Wearable entry point: the APIs of the in-process device link
 * (WearableLink).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
  public static final Api API = new Api("Wearable.API");
  public static final DataApi DataApi = new DataApi();
  public static final MessageApi MessageApi = new MessageApi();
  public static final NodeApi NodeApi = new NodeApi();

  private Wearable() {
  }
}
