/*
 * Wraps a stream so that skip keeps calling the inner skip until the requested count is reached or
 * a call skips nothing, and returns the total actually skipped.
 */
package com.renmenex.myshopi.scan;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FullySkippingInputStream extends FilterInputStream {
  public FullySkippingInputStream(InputStream pInStream) {
    super(pInStream);
  }

  @Override
  public final long skip(long pN) throws IOException {
    long n = 0L;
    while (n < pN) {
      long skipResult = in.skip(pN - n);
      if (skipResult == 0L) {
        break;
      }
      n += skipResult;
    }
    return n;
  }
}
