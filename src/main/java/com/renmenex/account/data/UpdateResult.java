package com.renmenex.account.data;

/**
 * Outcome of AccountSession.updateAccount; message is the text shown to the user on failure.
 */
public enum UpdateResult {
  Success(""),
  NotLoggedIn("Please log in again."),
  NoConnection("No internet connection. Please try again later."),
  Error("An error happened. Please try again later.");

  public final String message;

  UpdateResult(String message) {
    this.message = message;
  }
}
