package com.renmenex.iBeacon;

import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.model.Promo;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/**
 * Promos of the beacon partner are timed: they show only once unlocked (their ids are kept in
 * the COCA_COLA_PROMOS_TO_SHOW parameter, comma-separated).
 */
public final class BeaconPromos {
  /** Partner id of the beacon promos */
  public static final UUID beaconPartnerId = UUID.fromString("c0ca0000-0000-4000-8000-000000000001");

  private BeaconPromos() {
  }

  public static Collection<UUID> getPromosToShow() {
    HashSet<UUID> result = new HashSet<UUID>();
    String ids = Parameters.getString(ParameterKey.COCA_COLA_PROMOS_TO_SHOW);
    if (ids != null)
      for (String id : ids.split(","))
        if (id.trim().length() > 0)
          try {
            result.add(UUID.fromString(id.trim()));
          } catch (IllegalArgumentException e) {
            // not a promo id: ignored
          }
    return result;
  }

  public static boolean isTimedPromo(Promo promo) {
    return promo != null && beaconPartnerId.equals(promo.partnerGuid);
  }

  public static boolean isPromoToShow(Promo promo) {
    return promo != null && getPromosToShow().contains(promo.guid);
  }
}
