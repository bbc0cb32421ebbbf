/*
 * Stand-in for Google Play services' obfuscated Node (the phone build's name): a() = getId.
 */
package com.google.android.gms.wearable;

public interface n extends Node {
  String a();
}
