/*
 * Orders categories for a search by display name: names starting with the query come first, and
 * ties fall back to alphabetical order of the lowercased, normalized names. One shared instance is
 * kept, and setQuery must be called before sorting because compare reads the query.
 */
package com.renmenex.myshopi.Activities.Helpers;

import com.renmenex.helpers.StringUtils;
import com.renmenex.myshopi.locale.Category2;

import java.util.Comparator;

public final class ProductNameComparator implements Comparator {

	/**
	 * Shared instance
	 */
	private static ProductNameComparator instance;

	private ProductNameComparator() {
	}

	public static ProductNameComparator getInstance() {
		if (instance == null) {
			instance = new ProductNameComparator();
		}
		return instance;
	}


	private String query;
	public final void setQuery(String query) {
		this.query = query;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		int result = 0;
		Category2 p1 = (Category2) object1;
		Category2 p2 = (Category2) object2;
        // If either argument is null, the result stays 0. For example, the query "to" puts
        // "Tomatoes" before "Apples", while "Apples" and "Bread" sort alphabetically.
        if (p1 != null && p2 != null) {
            String name1 = StringUtils.normalize(p1.getDisplayName().toLowerCase());
            String name2 = StringUtils.normalize(p2.getDisplayName().toLowerCase());
            boolean name1starts = name1.startsWith(query.toLowerCase());
            boolean name2starts = name2.startsWith(query.toLowerCase());
            if (name1starts && !name2starts) {
                result = -1;
            } else if (!name1starts && name2starts) {
                result = 1;
            } else {
                result = name1.compareTo(name2);
            }
        }
		return result;
	}
}
