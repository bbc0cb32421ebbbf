/*
 * Carries the data for one store pin: a Google Maps LatLng position plus name, address parts,
 * phone and website, all public fields filled by the constructor.
 */
package com.renmenex.storelocator.model;

import com.google.android.gms.maps.model.LatLng;

public final class StoreMarker {
	
	public LatLng position;
	public String  name;
	public String  street;
	public String  postalCode;
	public String  city;
	public String  phone;
	public String  website;
	
	public StoreMarker(LatLng position, String name, String street, String postalCode, String city, String phone, String website) {

		this.position   = position;
		this.name       = name;
		this.street     = street;
		this.postalCode = postalCode;
		this.city       = city;
		this.phone      = phone;
		this.website    = website;
	}
}
