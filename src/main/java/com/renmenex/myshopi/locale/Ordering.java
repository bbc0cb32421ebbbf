/*
 * Pairs an id with an order number and sorts ascending by that number; checked starts false.
 */
package com.renmenex.myshopi.locale;

import java.util.UUID;

public final class Ordering implements Comparable {
	
	public Ordering(UUID id, int order) {
		this.id = id;
		this.order = order;
	}
	
	public boolean checked = false;
	
	public UUID id;
	public int order;

	@Override
	public final int compareTo(Object oth) {
		Ordering other = (Ordering) oth;
		return (Integer.valueOf(this.order)).compareTo(other.order);
	}
	
}
