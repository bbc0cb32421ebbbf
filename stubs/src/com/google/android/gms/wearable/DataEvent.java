/*
 * Stand-in for Google Play services' DataEvent: a data item that changed on the other node.
 */
package com.google.android.gms.wearable;

public final class DataEvent {
  public static final int TYPE_CHANGED = 1;
  public static final int TYPE_DELETED = 2;

  private final int type;
  private final DataItem item;

  DataEvent(int type, DataItem item) {
    this.type = type;
    this.item = item;
  }

  public int getType() {
    return type;
  }

  public DataItem getDataItem() {
    return item;
  }
}
