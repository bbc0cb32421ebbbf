package com.renmenex.sync.engine;

import com.renmenex.myshopi.locale.Category2;

/**
 * Kind of category a synced list item points at, sent as its code: a leaflet category is created
 * as a LeafletCategory on the receiving device, any other as a plain Category2.
 */
public enum CategoryType {
	Product(0),
	Leaflet(1);

	public final int code;

	CategoryType(int code) {
		this.code = code;
	}

	public static CategoryType fromCode(int code) {
		return code == Leaflet.code ? Leaflet : Product;
	}

	public static CategoryType fromCategory(Category2 category) {
		return category.isLeafletCategory() ? Leaflet : Product;
	}
}
