/*
 * Subscribes an email address to a retailer's leaflets by posting a JSON request to the favorites
 * endpoint of the leaflet service. Success needs a non-null response whose Success field reads
 * "true", and only then is an analytics event recorded. A null response, any other value, or any
 * exception (which is logged) gives REGISTER_FAILED.
 */
package com.renmenex.leaflets.cache;

import com.renmenex.analytics.Analytics2;
import com.renmenex.analytics.AnalyticsAction2;
import com.renmenex.analytics.AnalyticsCategory2;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.leaflets.model.Retailer;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

import org.json.JSONObject;

public final class RetailerSubscriber 
{
	public static RegisterResult subscribeEmail(final String emailAdress, final Retailer retailer)
	{
		try
		{
			JSONObject jsonSubscribeRequest = new JSONObject();
			jsonSubscribeRequest.put("ApiKey", "LEAFLETS_API_KEY");
			jsonSubscribeRequest.put("Email", emailAdress);
			// The zone is read from the stored parameters, so the subscription uses the zone
			// current at call time.
			jsonSubscribeRequest.put("ZoneID", Parameters.getString(ParameterKey.zoneID));
			jsonSubscribeRequest.put("SubscriptionType", "LeafletRetailer");
			jsonSubscribeRequest.put("EntityID", retailer.guid);
			jsonSubscribeRequest.put("Source", "leaflet");			
			jsonSubscribeRequest.put("EntityName", retailer.name);
			
			JSONObject subscribeResponse = JsonHttp.post(jsonSubscribeRequest
												    , Settings2.getValue(SettingKey.LeafletsServicesUrl) + "favorites"
												    , null
												    , true);						
							
			// A response without a Success key throws here and ends in the catch, which returns
			// REGISTER_FAILED.
			if (subscribeResponse != null && subscribeResponse.getString("Success").toString().equals("true"))
            {
				Analytics2.track(AnalyticsCategory2.Favorite, AnalyticsAction2.Subscribe_LeafletRetailer_Leaflet_Email, Analytics2.getRetailerLabel(retailer));
				
                return RegisterResult.REGISTER_SUCCEED;
            }			
		}
		catch (Exception ex)
		{
			AppLogger.logException(ex);
		}

        return RegisterResult.REGISTER_FAILED;
	}
}
