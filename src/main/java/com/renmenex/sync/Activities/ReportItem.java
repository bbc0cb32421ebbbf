/*
 * Holds one line of the report that Technical builds, either a header or a title and value.
 */
package com.renmenex.sync.Activities;

final class ReportItem implements Comparable {

  final Technical owner;

  public String  title;
  public String value;
  public boolean   isHeader;
  public int       order;

  public ReportItem(Technical owner, int titleRessourceId, String value, boolean isHeader, int order) {

    this.owner      = owner;
    // The title is read from a string resource through the owning activity, so owner must not be
    // null.
    this.title      = this.owner.getString(titleRessourceId);
    this.value      = value;
    this.isHeader   = isHeader;
    this.order      = order;
  }

  @Override
  public final int compareTo(Object another) {

    ReportItem otherObject = (ReportItem) another;
    // Sorting compares only order, and a non-ReportItem argument throws ClassCastException.
    return (Integer.valueOf(order).compareTo(otherObject.order));
  }
}
