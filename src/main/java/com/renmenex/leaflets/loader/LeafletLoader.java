/*
 * Fetches the leaflet service data with one POST and keeps the JSON in a public static response.
 * The area, retailer and tag loaders parse that same response. ensureLoaded sends the request only
 * while response is null. It holds the lock during the call, so concurrent callers wait and then
 * reuse the result. loadLeaflets turns the "Leaflets" array into Leaflet objects, including the
 * optional extender fields.
 */
package com.renmenex.leaflets.loader;

import com.renmenex.account.data.AccountField;
import com.renmenex.account.data.AccountSettings;
import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.DeviceInfo;
import com.renmenex.helpers.JsonDateUtils;
import com.renmenex.helpers.net.JsonHttp;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;
import com.renmenex.myshopi.dataAccess.migration.DatabaseFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LeafletLoader
{
    /**
     * Stays null after a failed request, so the next ensureLoaded call tries again. Once set,
     * every loader reuses it.
     */
    public static JSONObject response = null;
    /**
     * Guards only the fetch; parsing happens outside it, on the shared response.
     */
    public static final Object lock = new Object();

    public static ArrayList<Leaflet> loadLeaflets()
    {
        ensureLoaded();

        // With no response, callers get null, and LeafletCache then stays unloaded.
        if( response != null )
            return parseLeaflets( response );
        else
            return null;
    }  

    private static ArrayList<Leaflet> parseLeaflets( JSONObject json )
    {
        // These two messages bracket the parsing; the finish message is skipped on failure.
        AppLogger.logMessage( "Start Load Leaflets" );
        final ArrayList<Leaflet> leaflets= new ArrayList<Leaflet>();

        try
        {        
            final JSONArray jsonLeaflets = json.getJSONArray( "Leaflets" );

            for( int i = 0; i < jsonLeaflets.length(); i++ )
            {  
                final JSONObject jsonLeaflet = jsonLeaflets.getJSONObject( i );                                         
                final JsonObjectWrapper leaflet = new JsonObjectWrapper( jsonLeaflet );          
               
                JSONObject jsonExtenderInfo = null;
                // ExtenderFolderInfos is optional. When it is absent or null, the four extender
                // fields below are passed as null.
                if( !leaflet.isNull( "ExtenderFolderInfos" ) )
                {
                	jsonExtenderInfo = leaflet.getJSONObject( "ExtenderFolderInfos" );
                }
                
                leaflets.add( new Leaflet( leaflet.getString( "Title" ),
                                                leaflet.getString( "LeafletSlug" ),
                                                leaflet.getString( "LeafletUrl" ),
                                                leaflet.getUuid( "LeafletID" ),
                                                leaflet.getUuid( "LeafletRetailerID" ),                                          
                                                JsonDateUtils.parseJsonDate( leaflet.getString( "StartDate" ) ),
                                                JsonDateUtils.parseJsonDate( leaflet.getString( "EndDate" ) ),
                                                leaflet.getString( "AssetsPathUrl" ),
                                                leaflet.getInt( "TotalPages" ),
                                                leaflet.getInt( "CoverPageNumber" ),
                                                (float) leaflet.getDouble( "ImageRatio" ),
                                                leaflet.getString( "ImageFileFormat" ),
                                                ( jsonExtenderInfo != null && !jsonExtenderInfo.isNull( "AdvertisingUrl" ) ) ? jsonExtenderInfo.getString( "AdvertisingUrl" ) : null,
                        						( jsonExtenderInfo != null && !jsonExtenderInfo.isNull( "BannerSmartphoneLowResImageUrl" ) ) ? jsonExtenderInfo.getString( "BannerSmartphoneLowResImageUrl" ) : null,
                        						( jsonExtenderInfo != null && !jsonExtenderInfo.isNull( "WebsiteUrl" ) ) ? jsonExtenderInfo.getString( "WebsiteUrl" ) : null,
                        						( jsonExtenderInfo != null && !jsonExtenderInfo.isNull( "WebsiteUrlDescription" ) ) ? jsonExtenderInfo.getString( "WebsiteUrlDescription" ) : null));
            }
        }
        catch( Exception ex )
        {
            // An error in any one leaflet, such as a missing key, drops the whole list and returns
            // null.
            AppLogger.logTaggedException( "DA_Leaflet", "getLeafletsFromJSON.JSONException", ex );

            return null;
        }
        
        AppLogger.logMessage( "Finish Load Leaflets" );
       
        return leaflets;
    }

    public static void ensureLoaded()
    {
        try
        {
            synchronized(lock)
            {
                if( response == null )
                {
                    // The request identifies the device, user, zone and app version; put returns
                    // the same object, which lets the calls chain.
                    JSONObject jsonRequest = new JSONObject()
                            .put( "ApiKey", "LEAFLETS_API_KEY" )
                            .put( "Udid", DeviceInfo.getUdid( DatabaseFactory.appContext ) )
                            .put( "UserID", AccountSettings.getValue( AccountField.UserID ) )
                            .put( "ZoneID", Parameters.getString( ParameterKey.zoneID ) )
                            .put( "ApplicationVersion", DeviceInfo.getAppVersion( DatabaseFactory.appContext ) );
                    
                    response = JsonHttp.post( jsonRequest
                					     , Settings2.getValue( SettingKey.LeafletsServicesUrl ) + "leaflets"
                					     , null
                					     , false);
                }
            }
        }
        catch( Exception e )
        {
            // Exceptions while building or sending the request are only printed, which leaves
            // response null for a retry.
            e.printStackTrace();
        }
    }
}
