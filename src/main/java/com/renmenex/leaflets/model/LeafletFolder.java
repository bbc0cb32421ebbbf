/*
 * Groups leaflets and retailers under one folder, resolving both from caches on first access and
 * reusing the lists afterward. Leaflets come from LeafletCache by ref guid, and refs the cache
 * lacks are skipped. Retailers are those whose folder list holds this instance, ordered by
 * sortedRefs when present and by LeafletFolderComparator otherwise. Folders sort by ascending
 * order.
 */
package com.renmenex.leaflets.model;

import com.renmenex.leaflets.cache.LeafletCache;
import com.renmenex.leaflets.cache.RetailerCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public final class LeafletFolder
        implements Comparable {

    /**
     * Guards only the lazy retailers list; getLeaflets builds its list without it.
     */
    private Object lock = new Object();

    /**
     * Members
     */
    public static UUID defaultGuid = UUID.fromString("e921b0c0-ed51-11e3-ac10-0800200c9a66");
    public UUID guid;
    public String name;
    public String description;
    public int order;
    private ArrayList<LeafletRef> leafletRefs;
    private ArrayList<LeafletOrder> sortedRefs;
    private ArrayList<Retailer> retailers;
    private ArrayList<Leaflet> leaflets;

    public LeafletFolder(UUID guid, String name, String description, int order,
            ArrayList<LeafletRef> leafletRefs, ArrayList<LeafletOrder> sortedRefs) {
        this.guid = guid;
        this.name = name;
        this.description = description;
        this.order = order;
        this.leafletRefs = leafletRefs;
        this.sortedRefs = sortedRefs;
    }

    public ArrayList<Leaflet> getLeaflets() {
        // The list is built once, so later LeafletCache changes do not reach it. Null leafletRefs
        // yields an empty list.
        if (this.leaflets == null) {
            this.leaflets = new ArrayList<Leaflet>();

            if (leafletRefs != null)
                for (LeafletRef leafletRef : leafletRefs) {
                    Leaflet leaflet = LeafletCache.getLeaflet(leafletRef.guid);
                    if (leaflet != null) {
                        this.leaflets.add(leaflet);
                    }
                }
        }
        return this.leaflets;
    }

    public ArrayList<Retailer> getRetailers() {
        synchronized (lock) {
            if (this.retailers == null) {
                this.retailers = new ArrayList<Retailer>();
                for (Retailer retailer : RetailerCache.getRetailers()) {
                    // Retailer.getFolders fills its list from TagCache.getTag, and contains()
                    // matches this instance through them.
                    if (retailer.getFolders().contains(this)) {
                        this.retailers.add(retailer);
                    }
                }
                // Sorts sortedRefs in place, then replaces the matches found above with those
                // retailers in that order.
                if (sortedRefs != null) {
                    // Refs sort by ascending order, so the lowest order value comes first.
                    Collections.sort(sortedRefs);
                    this.retailers.clear();
                    for (LeafletOrder ref : sortedRefs) {
                        this.retailers.add(RetailerCache.getRetailer(ref.guid));
                    }
                } else {
                    // Without explicit refs, retailers are ranked against the top tag's retailer
                    // list, then by name.
                    Collections.sort(this.retailers, new LeafletFolderComparator());
                }
            }
        }
        return this.retailers;
    }

    @Override
    public int compareTo(Object obj) {
        LeafletFolder other = (LeafletFolder) obj;
        // Folders sort by ascending order; equal orders compare as 0.
        return Integer.valueOf(this.order).compareTo(Integer.valueOf(other.order));
    }
}
