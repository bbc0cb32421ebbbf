/*
 * Pairs a leaflet guid with an order value and compares by ascending order, while LeafletFolder
 * and LeafletSection resolve the refs in the order given.
 */
package com.renmenex.leaflets.model;

import java.util.UUID;

public final class LeafletRef
        implements Comparable {
    /**
     * Members
     */
    public UUID guid;
    public int order;

    /**
     * Methods
     */

    public LeafletRef(UUID guid, int order) {
        this.guid = guid;
        this.order = order;
    }

    @Override
    public int compareTo(Object obj) {
        LeafletRef other = (LeafletRef) obj;
        return Integer.valueOf(this.order).compareTo(Integer.valueOf(other.order));
    }
}
