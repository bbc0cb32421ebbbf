/*
 * Builds the tag folders from LeafletLoader's shared response. An optional top-retailers folder
 * comes first, then one folder per entry of "LeafletTags". Each regular folder holds its leaflet
 * references, sorted in natural order, and no retailer orders. The top folder holds sorted
 * retailer orders and no leaflet references. Building the top folder also stores it in TagCache,
 * which is how getTopTag gets it.
 */
package com.renmenex.leaflets.loader;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.model.LeafletOrder;
import com.renmenex.leaflets.model.LeafletRef;
import com.renmenex.leaflets.cache.TagCache;
import com.renmenex.myshopi.Activities.Helpers.BaseActivity;
import com.renmenex.myshopi.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LeafletTagLoader
{
    public static ArrayList<LeafletFolder> loadLeafletTags()
    {
        LeafletLoader.ensureLoaded();

        if( LeafletLoader.response != null )
            return parseLeafletTags( LeafletLoader.response );
        else
            return null;
    }

    private static ArrayList<LeafletFolder> parseLeafletTags( JSONObject json )
    {
        AppLogger.logMessage( "Start Load LeafletTags" );
        final ArrayList<LeafletFolder> tags = new ArrayList<LeafletFolder>();

        try
        {
            // TagCache receives the top folder here, before the regular tags are read. It
            // therefore keeps that folder even if the rest fails and null is returned.
            LeafletFolder topTag = parseTopRetailers( json );
            // Because the top folder is added first, when present it sits at index 0, ahead of the
            // regular tags.
            if( topTag != null )
                tags.add( topTag );

            JSONArray jsonTags = json.getJSONArray( "LeafletTags" );

            for( int i = 0; i < jsonTags.length(); i++ )
            {
                JSONObject jsonTag = jsonTags.getJSONObject( i );
                ArrayList<LeafletRef> leaflets= new ArrayList<LeafletRef>();                

                final JSONArray jsonReferences = jsonTag.getJSONArray( "Leaflets" );
                
                for( int j = 0; j < jsonReferences.length(); j++ )
                {
                    final JSONObject jsonReference = jsonReferences.getJSONObject( j );
                    final JsonObjectWrapper reference = new JsonObjectWrapper( jsonReference );
                    
                    leaflets.add( new LeafletRef(  reference.getUuid( "LeafletID" ), reference.getInt( "Position" ) ) );
                }
                
                Collections.sort( leaflets );

                final JsonObjectWrapper tag = new JsonObjectWrapper( jsonTag );
                
                // For regular tags the last argument, the retailer orders, is null.
                tags.add( new LeafletFolder( tag.getUuid( "TagID" ),
                                                tag.getString( "Name" ),
                                                tag.getString( "ImageName" ),
                                                tag.getInt( "Position" ),
                                                leaflets,
                                                null ) );
            }
        }
        catch( Exception ex )
        {
            AppLogger.logTaggedException( "DA_LeafletTag", "getLeafletTagsFromJSON.JSONException", ex );

            // An error in any regular tag drops the whole list, including the top folder, and
            // returns null.
            return null;
        }
        
        AppLogger.logMessage( "Finish Load LeafletTags" );

        return tags;
    }
    
    /**
     * Failures here stay inside this method. A missing or invalid "TopLeafletRetailers" array only
     * leaves out the top folder and leaves TagCache's top tag unchanged.
     */
    private static LeafletFolder parseTopRetailers( JSONObject json )
    {
        LeafletFolder topTag = null;
        
        try
        {
            JSONArray jsonTopRetailers = json.getJSONArray( "TopLeafletRetailers" );
            ArrayList<LeafletOrder> topRetailersPositions = new ArrayList<LeafletOrder>();
            for( int i = 0; i < jsonTopRetailers.length(); i++ )
            {
                JSONObject jsonTopRetailer = jsonTopRetailers.getJSONObject( i );
                final JsonObjectWrapper jsonTopRetailerWrapper = new JsonObjectWrapper( jsonTopRetailer );
                
                topRetailersPositions.add( new LeafletOrder( jsonTopRetailerWrapper.getUuid( "LeafletRetailerID" ), jsonTopRetailerWrapper.getInt( "Position" ) ) );
            }
            
            // The retailer orders are sorted with LeafletOrder's own ordering before the folder is
            // built.
            Collections.sort( topRetailersPositions );

            // The folder uses LeafletFolder.defaultGuid, a name from the Top_retailers string
            // resource, no image, position 0 and no leaflet references.
            topTag = new LeafletFolder( LeafletFolder.defaultGuid, BaseActivity.getAppContext().getString( R.string.Top_retailers ), null, 0, null, topRetailersPositions );
            
            TagCache.setTopTag( topTag );           
        }
        catch( Exception ex )
        {
            // No top retailers tag when the data is missing or invalid
            topTag = null;
        }
        
        return topTag;
    }
}
