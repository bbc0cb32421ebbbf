/*
 * Stand-in for Google Play services' DataEventBuffer: the data events of one delivery.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DataEventBuffer implements Iterable<DataEvent> {
  private final List<DataEvent> events;

  DataEventBuffer(List<DataEvent> events) {
    this.events = new ArrayList<DataEvent>(events);
  }

  @Override
  public Iterator<DataEvent> iterator() {
    return events.iterator();
  }
}
