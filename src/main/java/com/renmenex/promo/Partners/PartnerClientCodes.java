/*
 * Identifies promos of one partner by GUID and checks a partner client code against a web service.
 * checkClientCode builds a JSON request with device, zone and partner identifiers, posts it and
 * waits for the reply, then maps the answer to 1 for valid, 0 for invalid or 2 for unknown.
 */
package com.renmenex.promo.Partners;

import android.content.Context;

import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.StringUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.promo.model.Promo;

import java.util.UUID;

import org.json.JSONObject;

public final class PartnerClientCodes {
	public static final UUID partnerId = UUID.fromString("f8ba3263-6f92-4d26-921b-030f03290ba4");
	
	public static boolean isPartnerCard(Promo promo) {
		return promo.partnerGuid != null && promo.partnerGuid.equals(partnerId);		
	}
	
	public static boolean isSpecialZone() {
		return Parameters.getString(ParameterKey.zoneID).equals("1") || Parameters.getString(ParameterKey.zoneID).equals("2"); 
	}
	
	// returns 1 if the code is valid
	// returns 0 if the code is not valid
	// returns 2 if the code could not be checked
	public static int checkClientCode(String clientCode, Context context){
		// The default 2 remains when the post returns null or any exception is thrown, so a
		// network failure is not reported as an invalid code.
		int res = 2; 
		// Empty codes and any length other than 12 are rejected as 0 without a request.
		if(!StringUtils.isEmpty(clientCode) && clientCode.length() == 12){
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("apiKey", "YOUR_API_KEY");
				jsonParam.put("udid", DeviceInfo.getUdid(context));
				jsonParam.put("zoneID", Parameters.getString(ParameterKey.zoneID));
				jsonParam.put("partnerID", partnerId);
				jsonParam.put("clientCode", clientCode);
				
				JSONObject json = JsonHttp.post(jsonParam, 
						Settings2.getValue(SettingKey.ServicesUrl) + "example-ria-Web-PromotionDomainService.svc/json/PartnerClientCodeIsValid", 
						null, false);
				
				// Only the exact string true counts as valid; any other value of the result field
				// gives 0.
				if (json != null)
					res = json.getString("PartnerClientCodeIsValidResult").toString().equals("true") ? 1 : 0;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			res = 0;
		
		return res;		
	}
}
