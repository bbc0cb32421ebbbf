/*
 * Stand-in for Google Play services' wearable DataMap: typed values by key. The watch reads it
 * with the real getter names; the phone fills it through the obfuscated subclass i. A data item
 * carries a deep copy taken when it is put, as the real one carries the serialized map.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataMap {
  final HashMap<String, Object> entries = new HashMap<String, Object>();

  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    return (T) entries.get(key);
  }

  public String getString(String key) {
    return (String) entries.get(key);
  }

  public int getInt(String key) {
    Object value = entries.get(key);
    return value instanceof Integer ? (Integer) value : 0;
  }

  public boolean getBoolean(String key) {
    Object value = entries.get(key);
    return value instanceof Boolean && (Boolean) value;
  }

  public Asset getAsset(String key) {
    return (Asset) entries.get(key);
  }

  @SuppressWarnings("unchecked")
  public ArrayList<DataMap> getDataMapArrayList(String key) {
    return (ArrayList<DataMap>) entries.get(key);
  }

  DataMap copy() {
    DataMap copy = new DataMap();
    for (Map.Entry<String, Object> entry : entries.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof DataMap) {
        value = ((DataMap) value).copy();
      } else if (value instanceof ArrayList) {
        ArrayList<Object> list = new ArrayList<Object>();
        for (Object element : (ArrayList<?>) value) {
          list.add(element instanceof DataMap ? ((DataMap) element).copy() : element);
        }
        value = list;
      }
      copy.entries.put(entry.getKey(), value);
    }
    return copy;
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
