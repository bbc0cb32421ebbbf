/*
 * Stand-in for Google Play services' obfuscated DataMap (the phone build's name): the a(key, value)
 * overloads are putString / putInt / putBoolean / putAsset / putDataMapArrayList, a(map) is putAll.
 * A list is kept by reference, so maps added to it later are part of this map, as in the real one.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;

public class i extends DataMap {
  public void a(String key, String value) {
    entries.put(key, value);
  }

  public void a(String key, int value) {
    entries.put(key, value);
  }

  public void a(String key, boolean value) {
    entries.put(key, value);
  }

  public void a(String key, Asset value) {
    entries.put(key, value);
  }

  public void a(String key, ArrayList<i> value) {
    entries.put(key, value);
  }

  public void a(DataMap other) {
    entries.putAll(other.entries);
  }
}
