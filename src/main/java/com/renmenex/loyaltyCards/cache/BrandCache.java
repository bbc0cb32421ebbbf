/*
 * Loads every brand from LoyaltyCardDataAccess on first use, sorts them by Brand's ordering and
 * indexes them by uuid in a map. Both public getters start that load, so callers need no setup
 * call.
 */
package com.renmenex.loyaltyCards.cache;

import com.renmenex.loyaltyCards.DataAccess.LoyaltyCardDataAccess;
import com.renmenex.loyaltyCards.model.Brand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

public final class BrandCache {
    private static ArrayList<Brand>  brands;
    private static HashMap<UUID, Brand> brandsByUuid;

    public static Brand getBrand(UUID uuid) {
        ensureLoaded();
        return brandsByUuid.get(uuid);
    }

    public static ArrayList<Brand> getBrands() {
        ensureLoaded();
        return brands;
    }

    /**
     * Loads only while a field is still null, and nothing in this class clears them, so the data
     * is read once per process.
     */
    private static void ensureLoaded() {
        if (brands != null && brandsByUuid != null) {
            return;
        }

        brands = LoyaltyCardDataAccess.getBrands();
        Collections.sort(brands);

        brandsByUuid = new HashMap<UUID, Brand>();
        for (Brand brand : brands) {
            brandsByUuid.put(brand.uuid, brand);
        }
    }
}
