/*
 * Stand-in for Google Play services' PendingResult: the stand-in APIs finish their work before
 * returning, so await() (obfuscated a()) hands the result back at once.
 */
package com.google.android.gms.common.api;

public final class PendingResult<R> {
  private final R result;

  public PendingResult(R result) {
    this.result = result;
  }

  public R await() {
    return result;
  }

  public R a() {
    return await();
  }
}
