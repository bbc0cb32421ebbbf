/*
 * Stand-in for Google Play services' ConnectionResult: the outcome of a client connection. The
 * stand-in clients always connect, so only SUCCESS is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
  public static final int SUCCESS = 0;

  private final int errorCode;

  public ConnectionResult(int errorCode) {
    this.errorCode = errorCode;
  }

  public boolean isSuccess() {
    return errorCode == SUCCESS;
  }
}
