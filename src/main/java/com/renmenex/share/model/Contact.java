package com.renmenex.share.model;

import android.net.Uri;

import java.util.Locale;

/**
 * A person to share a list with. Two contacts are equal when their e-mail addresses are, whatever
 * the case.
 */
public final class Contact {
  public String name;
  public String email;
  public Uri photoUri;

  public Contact(String name, String email, Uri photoUri) {
    this.name = name;
    this.email = email;
    this.photoUri = photoUri;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Contact && email != null && email.equalsIgnoreCase(((Contact) other).email);
  }

  @Override
  public int hashCode() {
    return email == null ? 0 : email.toLowerCase(Locale.ROOT).hashCode();
  }
}
