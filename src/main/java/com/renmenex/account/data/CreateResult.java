/*
 * The outcomes of creating an account, each with the string resource shown for it.
 */
package com.renmenex.account.data;

import com.renmenex.myshopi.R;

/**
 * Outcome of AccountSession.createAccount; message is the R.string text shown on failure.
 */
public enum CreateResult {
  /**
   * 0 because Master reads a message only for outcomes other than Success.
   */
  Success(0),
  EmailAlreadyUsed(R.string.An_account_already_exists_for_this_email),
  InvalidEmail(R.string.This_email_is_not_valid),
  InvalidPassword(R.string.The_password_must_have_at_least_6_letters),
  NoConnection(R.string.No_internet_connection_try_again_later),
  Error(R.string.An_error_happened_try_again_later);

  public final int message;

  CreateResult(int message) {
    this.message = message;
  }
}
