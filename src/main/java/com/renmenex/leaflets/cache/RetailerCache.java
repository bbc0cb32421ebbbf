package com.renmenex.leaflets.cache;

import android.os.Looper;

import com.renmenex.leaflets.model.Retailer;
import com.renmenex.leaflets.loader.LeafletRetailerLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class RetailerCache
{
    private static ArrayList<Retailer> retailers = null;
    private static HashMap<UUID,Retailer> retailersById = null;

    public static Retailer getRetailer( UUID guid )
    {    	
    	ensureLoaded();
    	    	
    	if (retailersById != null)
		{
			final Retailer retailer = retailersById.get(guid);						
			
			return retailer;
		}
    	
    	return null;
    }

    public static ArrayList<Retailer> getRetailers()
    {    	    	
    	ensureLoaded();
    	
        return retailers;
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
                	retailers = new ArrayList<Retailer>();
                	retailersById = new HashMap<UUID, Retailer>();
                	
                	final ArrayList<Retailer> retailersList = LeafletRetailerLoader.loadLeafletRetailers();

                	if (retailersList != null)
                	{                        
                		for (Retailer retailer : retailersList)
                		{
                			retailers.add(retailer);
                			retailersById.put(retailer.guid, retailer);
                		}
                	}  
                }            
                
    		}
    	}
    }
}
