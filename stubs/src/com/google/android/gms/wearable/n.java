package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' obfuscated Node (the phone build's name): a() = getId.
 */
public interface n extends Node {
  String a();
}
