/*
 * Stand-in for Google Play services' obfuscated DataApi.DataItemResult (the phone build's name):
 * b() = getStatus.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

public final class b {
  private final Status status;

  b(Status status) {
    this.status = status;
  }

  public Status b() {
    return status;
  }
}
