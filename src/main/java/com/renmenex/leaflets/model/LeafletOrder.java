/*
 * Pairs a retailer guid with a position; LeafletFolder.getRetailers sorts these by ascending order
 * and looks each guid up in RetailerCache.
 */
package com.renmenex.leaflets.model;

import java.util.UUID;

public final class LeafletOrder
        implements Comparable {

    public UUID guid;
    public int order;

    /**
     * Methods
     */

    public LeafletOrder(UUID guid, int order) {
        this.guid = guid;
        this.order = order;
    }

    @Override
    public int compareTo(Object obj) {
        LeafletOrder other = (LeafletOrder) obj;
        return Integer.valueOf(this.order).compareTo(Integer.valueOf(other.order));
    }
}
