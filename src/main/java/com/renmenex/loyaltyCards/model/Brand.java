/*
 * Holds one loyalty-card brand in public mutable fields. Its ordering lets BrandCache sort the
 * brands by priority and then by name.
 */
package com.renmenex.loyaltyCards.model;

import com.renmenex.myshopi.locale.ListMeta;

import java.util.ArrayList;
import java.util.UUID;

public final class Brand implements Comparable {
    public UUID    uuid;
    public String  name;
    public String  category;
    public String  logo;
    public boolean visible;
    public int     priority;
	/**
	 * CardCache.getCardByShop matches a card to a shop only through the first element of this
	 * list. An empty list never matches.
	 */
	public ArrayList<ListMeta>        shops;

	/**
	 * Elements are ZXing BarcodeFormat values.
	 */
	public ArrayList<com.google.zxing.BarcodeFormat>    offers;

    public Brand (
            UUID uuid,
            String name,
            String category,
            String logo,
            ArrayList<ListMeta> shops,
            int priority,
            boolean visible,
            ArrayList<com.google.zxing.BarcodeFormat> offers)

    {
        this.uuid     = uuid;
        this.name     = name;
        this.category = category;
        this.logo     = logo;
        this.shops    = shops;
	    this.priority = priority;
        this.visible  = visible;
        this.offers   = offers;
    }

    /**
     * Implements the raw Comparable, so the argument is cast to Brand. Comparing with any other
     * type throws ClassCastException, and both names must be non-null.
     */
    public final int compareTo(Object another) {
        // The priority comparison decides first, e.g. priorities 1 and 2 give a negative
        // result whatever the names; equal priorities fall back to the case-insensitive name.
        int byPriority = (Integer.valueOf(this.priority)).compareTo(((Brand)another).priority);
        return byPriority != 0 ? byPriority : this.name.toLowerCase().compareTo(((Brand) another).name.toLowerCase());
    }
}
