/*
 * Stand-in for Google Play services' obfuscated Wearable (the phone build's name): a = DataApi,
 * b = MessageApi, c = NodeApi, f = API; the same objects as the real-named Wearable.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class r {
  public static final DataApi a = Wearable.DataApi;
  public static final MessageApi b = Wearable.MessageApi;
  public static final NodeApi c = Wearable.NodeApi;
  public static final Api f = Wearable.API;

  private r() {
  }
}
