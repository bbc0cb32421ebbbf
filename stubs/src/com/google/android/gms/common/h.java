/*
 * Stand-in for Google Play services' obfuscated GooglePlayServicesUtil: a(context) =
 * isGooglePlayServicesAvailable. The stand-ins are part of the app, so they are always there
 * (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class h {
  private h() {
  }

  public static int a(Context context) {
    return ConnectionResult.SUCCESS;
  }
}
