package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api token (such as Wearable.API) that a client is built with.
 */
public final class Api {
  final String name;

  public Api(String name) {
    this.name = name;
  }
}
