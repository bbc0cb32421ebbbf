/*
 * Caches the leaflet tag folders as a list and a guid-keyed map. It also holds a top-retailers
 * folder, which LeafletTagLoader stores through setTopTag while parsing. The getters call
 * ensureLoaded first, so getTopTag starts a load that may set that folder. clear resets all three
 * fields under the lock.
 */
package com.renmenex.leaflets.cache;

import com.renmenex.leaflets.model.LeafletFolder;
import com.renmenex.leaflets.loader.LeafletTagLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class TagCache
{
    private static ArrayList<LeafletFolder> tags = null;
    private static HashMap<UUID,LeafletFolder> tagsById = null;
    private static LeafletFolder topTag = null;

    public static LeafletFolder getTag(UUID guid)
    {
        ensureLoaded();
        return tagsById.get( guid );
    }

    public static ArrayList<LeafletFolder> getTags()
    {
        ensureLoaded();
        return tags;
    }

    public static void setTopTag(LeafletFolder top)
    {
        topTag = top;
    }

    public static LeafletFolder getTopTag()
    {
        ensureLoaded();
        return topTag;
    }

    public static void clear()
    {
        synchronized(lock)
        {
            tags = null;
            tagsById = null;
            topTag = null;
        }
    }

    private static Object lock = new Object();

    private static void ensureLoaded()
    {
        synchronized(lock)
        {
            if( tags == null || tagsById == null )
            {
                tags = LeafletTagLoader.loadLeafletTags();
                // The map is always created, so getTag never sees a null map. When the load
                // returns null, tags stays null and the next call loads again.
                tagsById = new HashMap<UUID,LeafletFolder>();

                if( tags != null )
                    for( LeafletFolder tag : tags )
                        tagsById.put( tag.guid, tag );
            }
        }
    }
}
