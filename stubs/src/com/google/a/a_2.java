/*
 * Stand-in for the legacy Google AdMob SDK's obfuscated AdRequest (com.google.ads.AdRequest): only
 * its emulator test-device id a (TEST_EMULATOR), which DeviceWhitelist puts on its list.
 */
package com.google.a;

public final class a_2 {
  public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";
}
