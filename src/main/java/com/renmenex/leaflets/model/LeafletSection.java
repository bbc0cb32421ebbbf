/*
 * Holds a named, ordered group whose leaflets are resolved from LeafletCache once, in the
 * constructor. Refs the cache cannot resolve are dropped for good. Sections sort by ascending
 * order.
 */
package com.renmenex.leaflets.model;

import com.renmenex.leaflets.cache.LeafletCache;

import java.util.ArrayList;

public final class LeafletSection
        implements Comparable {
    /**
     * Members
     */
    public String name;
    public int order;
    public boolean visible;
    public ArrayList<Leaflet> leaflets = new ArrayList<Leaflet>();

    /**
     * Methods
     */

    public LeafletSection(String name, int order, boolean visible,
            ArrayList<LeafletRef> leafletRefs) {
        this.name = name;
        this.order = order;
        this.visible = visible;

        // leafletRefs must not be null, because the loop dereferences it directly.
        for (LeafletRef leafletRef : leafletRefs) {
            Leaflet leaflet = LeafletCache.getLeaflet(leafletRef.guid);
            if (leaflet != null) {
                leaflets.add(leaflet);
            }
        }
    }

    @Override
    public int compareTo(Object obj) {
        LeafletSection other = (LeafletSection) obj;
        return Integer.valueOf(this.order).compareTo(Integer.valueOf(other.order));
    }
}
