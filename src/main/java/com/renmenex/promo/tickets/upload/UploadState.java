/*
 * Integer codes for UploadTask.state: IN_PROGRESS, then DONE or FAILED.
 */
package com.renmenex.promo.tickets.upload;

/**
 * Integer values for UploadTask.state.
 */
public final class UploadState {
  public static final int IN_PROGRESS = 1;
  public static final int DONE = 2;
  public static final int FAILED = 3;

  private UploadState() {
  }
}
