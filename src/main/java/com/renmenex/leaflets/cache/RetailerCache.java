/*
 * Caches the retailers as a list and as a guid-keyed map, loaded from LeafletRetailerLoader only
 * off the main thread. New collections are filled locally and then published through volatile
 * fields, so readers never see a half-built map. clear empties both under the lock. On the main
 * thread, an unloaded cache gives null from getRetailer and an empty list from getRetailers.
 */
package com.renmenex.leaflets.cache;

import android.os.Looper;

import com.renmenex.leaflets.model.Retailer;
import com.renmenex.leaflets.loader.LeafletRetailerLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class RetailerCache
{
    private static volatile ArrayList<Retailer> retailers = null;
    private static volatile HashMap<UUID,Retailer> retailersById = null;

    public static Retailer getRetailer( UUID guid )
    {    	
    	ensureLoaded();
    	    	
    	if (retailersById != null)
		{
			return retailersById.get(guid);
		}
    	
    	return null;
    }

    public static ArrayList<Retailer> getRetailers()
    {    	    	
    	ensureLoaded();
    	
        // A failed load leaves the cache empty, so the next call loads again.
        final ArrayList<Retailer> current = retailers;
        return current != null ? current : new ArrayList<Retailer>();
    }

    public static void clear()
    {        
    	synchronized (lock)
		{            
    		retailers = null;
    		retailersById = null;
		}
    }
    
    private static Object lock = new Object();

    private static void ensureLoaded()
    {
    	// Loading is never done on the main thread
    	if (Looper.myLooper() != Looper.getMainLooper())
    	{
    		synchronized(lock)
    		{
                if (retailers == null || retailersById == null)
                {
                	final ArrayList<Retailer> newRetailers = new ArrayList<Retailer>();
                	final HashMap<UUID, Retailer> newRetailersById = new HashMap<UUID, Retailer>();
                	
                	final ArrayList<Retailer> retailersList = LeafletRetailerLoader.loadLeafletRetailers();

                	if (retailersList != null)
                	{                        
                		for (Retailer retailer : retailersList)
                		{
                			newRetailers.add(retailer);
                			// If two retailers share a guid, both appear in the list but the map
                			// keeps the later one.
                			newRetailersById.put(retailer.guid, retailer);
                		}
                		// The map is published before the list. Both are replaced only when the
                		// load returned data, so a failed load leaves the cache empty.
                		retailersById = newRetailersById;
                		retailers = newRetailers;
                	}  
                }            
                
    		}
    	}
    }
}
