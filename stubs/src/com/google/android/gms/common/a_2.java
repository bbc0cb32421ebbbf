/*
 * Stand-in for Google Play services' obfuscated ConnectionResult (the phone build's name for
 * com.google.android.gms.common.ConnectionResult).
 */
package com.google.android.gms.common;

public class a_2 extends ConnectionResult {
  public a_2(int errorCode) {
    super(errorCode);
  }
}
