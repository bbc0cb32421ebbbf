package com.renmenex.account.data;

import com.renmenex.myshopi.R;

/**
 * Outcome of AccountSession.refreshAccount and logIn; message is the R.string text shown on failure.
 */
public enum RefreshResult {
  Success(0),
  WrongCredentials(R.string.Wrong_email_or_password),
  NotLoggedIn(R.string.Please_log_in_again),
  NoConnection(R.string.No_internet_connection_try_again_later),
  Error(R.string.An_error_happened_try_again_later);

  public final int message;

  RefreshResult(int message) {
    this.message = message;
  }
}
