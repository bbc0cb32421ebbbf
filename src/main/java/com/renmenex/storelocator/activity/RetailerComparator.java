/*
 * Orders retailers by ascending sortOrder and breaks ties with String.compareTo on the name, which
 * is case-sensitive. For example, with equal sortOrder, "A" sorts before "b" because upper-case
 * letters come first.
 */
package com.renmenex.storelocator.activity;

import com.renmenex.leaflets.model.Retailer;

import java.util.Comparator;

final class RetailerComparator
    implements Comparator
{
    final Retailers activity;

    RetailerComparator(Retailers retailers)
    {
        super();
        activity = retailers;
    }

    @Override
    public final int compare(Object obj, Object other)
    {
        Retailer first = (Retailer) obj;
        Retailer second = (Retailer) other;
        // Sort order first, then name
        int order = Integer.valueOf(first.sortOrder).compareTo(Integer.valueOf(second.sortOrder));
        return order != 0 ? order : first.name.compareTo(second.name);
    }
}
