/*
 * Recognises promos of one fixed partner by comparing the promo's partner GUID with a constant
 * UUID; a null GUID never matches.
 */
package com.renmenex.promo.Partners;

import com.renmenex.promo.model.Promo;

import java.util.UUID;

public final class CardPartnerIds {
	public static boolean isCardPartner(Promo promo) {
		return promo.partnerGuid != null && promo.partnerGuid.equals(cardPartnerId);		
	}
	
	private static UUID cardPartnerId = UUID.fromString("dab74e3e-5174-480f-9178-4ef8721c958a");
}
