package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' obfuscated ConnectionResult (the phone build's name for
 * com.google.android.gms.common.ConnectionResult).
 */
public class a_2 extends ConnectionResult {
  public a_2(int errorCode) {
    super(errorCode);
  }
}
