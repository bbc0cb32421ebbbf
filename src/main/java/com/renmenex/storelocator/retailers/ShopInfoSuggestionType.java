/*
 * Pairs each suggestion kind with the integer code the retailer service uses; fromCode maps codes
 * from replies back to constants.
 */
package com.renmenex.storelocator.retailers;

public enum ShopInfoSuggestionType {
    Unknown(0, "Unknown"),
    Address(1, "Address"),
    Retailer(2, "Retailer"),
    Shop(3, "Shop");

    public int code;
    public String label;

    ShopInfoSuggestionType(int c, String l) {
        this.code = c;
        this.label = l;
    }

    /**
     * A linear search over the values; a code with no match returns null, not Unknown.
     */
    public static ShopInfoSuggestionType fromCode(int code) {
        for (ShopInfoSuggestionType sist : ShopInfoSuggestionType.values()) {
            if (sist.code == code) {
                return sist;
            }
        }

        return null;
    }
}
