package com.renmenex.promo.model;

/**
 * The user's requests for one promo as the promotion service counts them: in progress, accepted
 * and refused.
 */
public class PromoUserStatus {
  public int inProgress;
  public int accepted;
  public int refused;

  public PromoUserStatus(int inProgress, int accepted, int refused) {
    this.inProgress = inProgress;
    this.accepted = accepted;
    this.refused = refused;
  }

  /** True when a request was sent and not refused */
  public boolean hasRequest() {
    return inProgress > 0 || accepted > 0;
  }
}
