/*
 * Stand-in for Google Play services' obfuscated AdRequest.Builder: b(id) = addTestDevice,
 * a() = build.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class c {
  private final List<String> testDevices = new ArrayList<String>();

  public c b(String deviceId) {
    testDevices.add(deviceId);
    return this;
  }

  public AdRequest a() {
    return new AdRequest(testDevices);
  }
}
