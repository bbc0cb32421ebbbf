/*
 * Builds the leaflet areas from the shared response that LeafletLoader fetches, without making a
 * request of its own. Each entry of the "LeafletAreas" array becomes a section with its name,
 * position, landing-page flag and leaflet references sorted in their natural order.
 */
package com.renmenex.leaflets.loader;

import com.renmenex.helpers.AppLogger;
import com.renmenex.helpers.net.JsonObjectWrapper;
import com.renmenex.leaflets.model.LeafletRef;
import com.renmenex.leaflets.model.LeafletSection;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LeafletAreaLoader
{
    public static ArrayList<LeafletSection> loadLeafletAreas()
    {
        LeafletLoader.ensureLoaded();

        // With no response, because the request failed, the result is null rather than an empty
        // list.
        if( LeafletLoader.response != null )
            return parseLeafletAreas( LeafletLoader.response );
        else
            return null;
    }

    private static ArrayList<LeafletSection> parseLeafletAreas( JSONObject json )
    {
        ArrayList<LeafletSection> areas = new ArrayList<LeafletSection>();

        try
        {
            // A missing "LeafletAreas" key throws and lands in the catch.
            JSONArray jsonAreas = json.getJSONArray( "LeafletAreas" );

            for( int i = 0; i < jsonAreas.length(); i++ )
            {
                JSONObject jsonArea = jsonAreas.getJSONObject( i );
                ArrayList<LeafletRef> leaflets= new ArrayList<LeafletRef>();                

                final JSONArray jsonReferences = jsonArea.getJSONArray( "Leaflets" );
                
                for( int j = 0; j < jsonReferences.length(); j++ )
                {
                    final JSONObject jsonReference = jsonReferences.getJSONObject( j );
                    final JsonObjectWrapper reference = new JsonObjectWrapper( jsonReference );
                    
                    leaflets.add( new LeafletRef(  reference.getUuid( "LeafletID" ), reference.getInt( "Position" ) ) );
                }
                
                // Each area's references are sorted with LeafletRef's own ordering before its
                // section is built.
                Collections.sort( leaflets );

                final JsonObjectWrapper area = new JsonObjectWrapper( jsonArea );
                
                areas.add( new LeafletSection( area.getString( "Name" ), area.getInt( "Position" ), area.getBoolean( "IsLandingPageVisible" ), leaflets ) );
            }
        }
        catch( Exception ex )
        {
            AppLogger.logTaggedException( "DA_LeafletArea", "getLeafletAreasFromJSON.JSONException", ex );
            // A parse error in any single area discards all areas and returns null instead of a
            // partial list.
            areas = null;
        }

        return areas;
    }    
}
