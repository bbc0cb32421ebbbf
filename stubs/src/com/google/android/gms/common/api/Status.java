/*
 * Stand-in for Google Play services' Status of a finished call (e() is the phone build's obfuscated
 * isSuccess()).
 */
package com.google.android.gms.common.api;

public final class Status {
  private final boolean success;

  public Status(boolean success) {
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

  public boolean e() {
    return isSuccess();
  }
}
