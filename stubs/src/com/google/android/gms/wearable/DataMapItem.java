/*
 * Stand-in for Google Play services' DataMapItem: the DataMap a data item carries.
 */
package com.google.android.gms.wearable;

public final class DataMapItem {
  private final DataMap map;

  private DataMapItem(DataMap map) {
    this.map = map;
  }

  public static DataMapItem fromDataItem(DataItem item) {
    return new DataMapItem(item.map);
  }

  public DataMap getDataMap() {
    return map;
  }
}
