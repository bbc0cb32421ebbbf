/*
 * Keeps the store locator's selected leaflet, selected store and user location in static fields,
 * so every caller in the process shares one copy; the leaflet can be cleared here but has no
 * setter.
 */
package com.renmenex.storelocator.model;

import android.location.Location;

import com.renmenex.leaflets.model.Retailer;

public final class StoreLocatorState {

	private static Retailer    selectedLeaflet;
	private static StoreMarker selectedStore;
	private static Location    userLocation;

	public static void clearSelectedLeaflet() {
		selectedLeaflet = null;
	}

	public static void setUserLocation(Location location) {
		userLocation = location;
	}

	public static void setSelectedStore(StoreMarker store) {
		selectedStore = store;
	}

	public static StoreMarker getSelectedStore() {
		return selectedStore;
	}

	public static Location getUserLocation() {
		return userLocation;
	}
}
