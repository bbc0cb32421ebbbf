/*
 * Caches the parsed leaflets both as a list and as a guid-keyed map, built together under the
 * public lock on first use. Each reload clears RetailerCache and stamps loadedAt. clear drops the
 * parsed data but not the response stored in LeafletLoader.
 */
package com.renmenex.leaflets.cache;

import com.renmenex.leaflets.model.Leaflet;
import com.renmenex.leaflets.loader.LeafletLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public final class LeafletCache
{
    private static ArrayList<Leaflet> leaflets = null;
    private static HashMap<UUID,Leaflet> leafletsById = null;

    /**
     * Set when a load starts, even if that load then fails.
     */
    public static Calendar loadedAt = null;

    public static Leaflet getLeaflet(UUID guid)
    {
        ensureLoaded();
        return ( leafletsById != null ) ? leafletsById.get( guid ) : null;
    }

    public static ArrayList<Leaflet> getLeaflets()
    {
        ensureLoaded();
        return leaflets;
    }

    public static void clear()
    {
        synchronized(lock)
        {
            leaflets = null;
            leafletsById = null;
        }
    }

    public static final Object lock = new Object();

    private static void ensureLoaded()
    {
        synchronized(lock)
        {
            // When loading returns null, leafletsById stays null, so getLeaflet returns null and
            // the next call tries again.
            if( leaflets == null || leafletsById == null )
            {
                // Retailers are reloaded together with the leaflets
                RetailerCache.clear();

                loadedAt = Calendar.getInstance();
                leaflets = LeafletLoader.loadLeaflets();

                if( leaflets != null )
                {
                    leafletsById = new HashMap<UUID, Leaflet>();

                    // If two leaflets share a guid, the map keeps the later one while the list
                    // holds both.
                    for( Leaflet leaflet : leaflets )
                        leafletsById.put( leaflet.guid, leaflet );
                }
            }
        }
    }
}
