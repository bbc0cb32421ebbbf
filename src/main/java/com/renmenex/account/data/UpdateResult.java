package com.renmenex.account.data;

import com.renmenex.myshopi.R;

/**
 * Outcome of AccountSession.updateAccount; message is the R.string text shown on failure.
 */
public enum UpdateResult {
  Success(0),
  NotLoggedIn(R.string.Please_log_in_again),
  NoConnection(R.string.No_internet_connection_try_again_later),
  Error(R.string.An_error_happened_try_again_later);

  public final int message;

  UpdateResult(int message) {
    this.message = message;
  }
}
