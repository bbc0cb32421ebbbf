/*
 * Records a position inside a leaflet; the one-argument constructor creates a fresh id and leaves
 * position at 0.
 */
package com.renmenex.myshopi.locale;

import java.util.UUID;

public final class Placement {

	public UUID id;
	public UUID leafletId;
	public int position;
	
	public Placement(UUID leafletId) {
		this.id = UUID.randomUUID();
		this.leafletId = leafletId;
	}
	
	public Placement(UUID id, UUID leafletId, int position) {
		this.id = id;
		this.leafletId = leafletId;
		this.position = position;
	}
	
}
