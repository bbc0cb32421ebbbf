/*
 * Caches the leaflet areas in memory, loading and sorting them on the first request; clear makes
 * the next request load again.
 */
package com.renmenex.leaflets.cache;

import com.renmenex.leaflets.model.LeafletSection;
import com.renmenex.leaflets.loader.LeafletAreaLoader;

import java.util.ArrayList;
import java.util.Collections;

public final class LeafletAreaCache
{
    private static ArrayList<LeafletSection> areas = null;

    public static ArrayList<LeafletSection> getLeafletAreas()
    {
        if( areas == null )
        {
            areas = LeafletAreaLoader.loadLeafletAreas();

            // A null load result is not kept, so the next call retries the load.
            if( areas != null )
                Collections.sort( areas );
        }

        return areas;
    }

    public static void clear()
    {
        areas = null;
    }
}
