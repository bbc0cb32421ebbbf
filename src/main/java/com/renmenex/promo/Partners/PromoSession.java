/*
 * Static helpers: hasCode reports whether the shared code is set, and isEligible tests the zone's
 * IBAN; for example, "XX12001…" and "XX122…" pass, while "XX1234…" fails.
 */
package com.renmenex.promo.Partners;

import com.renmenex.promo.ActivityHelpers.BankAccountValidator;

public final class PromoSession {
	
	public static String code;
	
	public static boolean hasCode(){
		return code != null;
	}
	
	// Checks the digits that follow the first four characters
	public static boolean isEligible(){
		String iban = BankAccountValidator.forZone().getIban();
		return (iban != null && iban.length() > 4) && (iban.substring(4).startsWith("001") || iban.substring(4).startsWith("2"));
	}
}
