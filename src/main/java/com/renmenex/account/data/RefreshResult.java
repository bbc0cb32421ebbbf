package com.renmenex.account.data;

/**
 * Outcome of AccountSession.refreshAccount and logIn; message is the text shown on failure.
 */
public enum RefreshResult {
  Success(""),
  WrongCredentials("Wrong e-mail address or password."),
  NotLoggedIn("Please log in again."),
  NoConnection("No internet connection. Please try again later."),
  Error("An error happened. Please try again later.");

  public final String message;

  RefreshResult(String message) {
    this.message = message;
  }
}
