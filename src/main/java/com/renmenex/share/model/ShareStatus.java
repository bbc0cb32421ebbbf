package com.renmenex.share.model;

/**
 * State of a list share or share request, stored and synced as its code.
 */
public enum ShareStatus {
  Pending(1),
  Accepted(2),
  Denied(3);

  public final int code;

  ShareStatus(int code) {
    this.code = code;
  }

  /** Unknown codes count as Pending. */
  public static ShareStatus fromCode(int code) {
    for (ShareStatus status : values()) {
      if (status.code == code) {
        return status;
      }
    }
    return Pending;
  }
}
