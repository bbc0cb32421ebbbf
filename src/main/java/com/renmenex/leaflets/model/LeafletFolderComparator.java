/*
 * Orders retailers by how the TagCache top tag lists them. Retailers in that list come before
 * those outside it, listed ones keep the list's order, and ties fall back to name.
 */
package com.renmenex.leaflets.model;

import com.renmenex.leaflets.cache.TagCache;

import java.util.ArrayList;
import java.util.Comparator;

final class LeafletFolderComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        Retailer retailer1 = (Retailer) obj1;
        Retailer retailer2 = (Retailer) obj2;
        int comparison = 0;

        // The top tag's list is the reference order; retailers absent from it have index -1.
        ArrayList<Retailer> retailers = TagCache.getTopTag().getRetailers();

        comparison += Integer.valueOf(retailers.indexOf(retailer1)).compareTo(
                Integer.valueOf(retailers.indexOf(retailer2))) * 100;
        // The membership term weighs 1000, which outweighs the index term of 100. Example: r1
        // listed, r2 not gives +100 from the indexes and -1000 here, so -900 puts r1 first. When
        // neither is listed, both terms are 0 and names decide.
        comparison += Boolean.valueOf(TagCache.getTopTag().getRetailers().contains(retailer2))
                .compareTo(
                        Boolean.valueOf(TagCache.getTopTag().getRetailers().contains(retailer1))) * 1000;

        if (comparison == 0)
            comparison = retailer1.name.compareTo(retailer2.name);

        return comparison;
    }
}
