package com.renmenex.promo.cache;

/**
 * Integer values for PromoCache.loadState. NOT_LOADED is the initial state.
 */
final class LoadState
{
  public static final int NOT_LOADED = 1;
  public static final int LOADING = 2;
  public static final int LOADED = 3;

  protected LoadState()
  {
  }
}
