/*
 * Integer constants for the idle and syncing states of image syncing.
 */
package com.renmenex.promo.cache;

final class SyncState
{
  public static final int IDLE = 1;
  public static final int SYNCING = 2;

  protected SyncState()
  {
  }
}
