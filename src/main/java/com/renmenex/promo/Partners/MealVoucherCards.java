package com.renmenex.promo.Partners;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.promo.cache.PromoCache;
import com.renmenex.promo.model.Promo;

import java.util.UUID;

public final class MealVoucherCards {
	public static final UUID mealVoucherId = UUID.fromString("6A1803B9-081C-4AE0-BA90-CE75B8BFA5E3");
	
	public static boolean isSpecialZone() {
		return Parameters.getString(ParameterKey.zoneID).equals("1") || Parameters.getString(ParameterKey.zoneID).equals("2"); 
	}
	
	public static boolean isMealVoucherCard(Promo promo) {
		return promo.partnerGuid != null && promo.partnerGuid.equals(mealVoucherId);		
	}
	
	public static void saveCardNumber(String cardNumber) {
		AccountSettings.setValue(AccountField.ticketRestoCardNumber, cardNumber);
		// The promotions are asked for again with the card number, as "you can now see them" says.
		PromoCache.reset();
	}
	
	// 12 digits: the last two are the modulo 97 check key of the first ten
	public static boolean isValidCardNumber(String cardNumber) {
		boolean isValid = false;
		// Empty, non-numeric or wrong-length input is invalid; null throws.
		if (cardNumber.length() == 0 || !StringUtils.isNumber(cardNumber) || cardNumber.length() != 12) return isValid;
		
		long num10 = Long.parseLong(cardNumber.substring(0, 10));
		int key = Integer.parseInt(cardNumber.substring(10, 12));
		// The key is 97 minus the remainder, so it runs from 01 to 97 and 00 never matches. For
		// example, first ten digits 0000000100 give 100 % 97 = 3 and key 94, so 000000010094 is
		// valid.
		if (Math.abs((97 - (num10 % 97))) == key) isValid = true;
		
		return isValid;
	}
}
