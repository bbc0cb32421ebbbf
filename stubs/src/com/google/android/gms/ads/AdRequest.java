/*
 * Stand-in for Google Play services' AdRequest, built by the obfuscated builder c: keeps the test
 * device ids it was given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
  final List<String> testDevices;

  AdRequest(List<String> testDevices) {
    this.testDevices = new ArrayList<String>(testDevices);
  }
}
