/*
 * Builds the retailers from LeafletLoader's shared response, fetching it first if needed. Each
 * entry of "LeafletRetailers" becomes a Retailer. It holds the id, name, slug, two image urls,
 * position, three feature flags and the tag ids from its Tags array.
 */
package com.renmenex.leaflets.loader;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.leaflets.model.Retailer;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeafletRetailerLoader
{
    public static ArrayList<Retailer> loadLeafletRetailers()
    {
        LeafletLoader.ensureLoaded();

        // Without a response the result is null, and RetailerCache then stays empty.
        if( LeafletLoader.response != null )
            return parseLeafletRetailers( LeafletLoader.response );
        else
            return null;
    }

    /**
     * Keeps the order of the Tags array. A JSONException here propagates to parseLeafletRetailers,
     * which catches it.
     */
    private static ArrayList<UUID> parseTagIds( JSONArray jsonArray ) throws JSONException
    {
        ArrayList<UUID> tagIds = new ArrayList<UUID>();

        for( int i = 0; i < jsonArray.length(); i++ )
        {
            JSONObject jsonObject = jsonArray.getJSONObject( i );
            tagIds.add( new JsonObjectWrapper( jsonObject ).getUuid( "TagID" ) );
        }

        return tagIds;
    }

    private static ArrayList<Retailer> parseLeafletRetailers( JSONObject json )
    {
        AppLogger.logMessage( "Start Load LeafletRetailers" );
        final ArrayList<Retailer> retailers = new ArrayList<Retailer>();

        try
        {            
            final JSONArray jsonRetailers = json.getJSONArray( "LeafletRetailers" );

            for( int i = 0; i < jsonRetailers.length(); i++ )
            {
                final JSONObject jsonRetailer = jsonRetailers.getJSONObject( i );
                // The id goes through UUID.fromString, which throws for a malformed value; the
                // catch below handles that like a JSON error.
                retailers.add( new Retailer( UUID.fromString( jsonRetailer.getString( "LeafletRetailerID" ) ),
                                             jsonRetailer.getString( "Name" ),
                                             jsonRetailer.getString( "Slug" ),
                                             jsonRetailer.getString( "ImageNormalUrl" ),
                                             jsonRetailer.getString( "ImageSmallUrl" ),
                                             jsonRetailer.getInt( "Position" ),
                                             jsonRetailer.getBoolean( "ExtendedFolderViewer" ),
                                             jsonRetailer.getBoolean( "ShopInfo" ),
                                             jsonRetailer.getBoolean( "ExtendedShopInfo" ),
                                             parseTagIds( jsonRetailer.getJSONArray( "Tags" ) ) ) );
            }
        }
        catch( Exception ex )
        {
            // A failure in any retailer or tag entry discards the whole list and returns null.
            AppLogger.logTaggedException( "DA_LeafletRetailer", "getLeafletRetailersFromJSON.JSONException", ex );

            return null;
        }

        AppLogger.logMessage( "Finish Load LeafletRetailers" );
        
        return retailers;
    }
}
