package com.renmenex.account.data;

/**
 * Outcome of AccountSession.createAccount; message is the text shown to the user on failure.
 */
public enum CreateResult {
  Success(""),
  EmailAlreadyUsed("An account already exists for this e-mail address."),
  InvalidEmail("This e-mail address is not valid."),
  InvalidPassword("The password must have at least 6 characters."),
  NoConnection("No internet connection. Please try again later."),
  Error("An error happened. Please try again later.");

  public final String message;

  CreateResult(String message) {
    this.message = message;
  }
}
