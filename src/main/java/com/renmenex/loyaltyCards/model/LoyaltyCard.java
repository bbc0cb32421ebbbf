/*
 * Holds one loyalty card and runs its persistence. save gives the card a uuid if it has none, puts
 * it in CardCache, then hands DA_Card "upsert" to ThreadHelper. delete hands over "delete" first
 * and then removes the card from the cache. Both pass the card to SyncHandler when doSync is set.
 * Cards sort by order, a number the constructors take from a static counter.
 */
package com.renmenex.loyaltyCards.model;

import com.renmenex.loyaltyCards.DataAccess.DA_Card;
import com.renmenex.loyaltyCards.cache.CardCache;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.sync.engine.SyncHandler;

import java.util.UUID;

public final class LoyaltyCard implements Comparable{
    public Brand    brand;
    public String   barcodeFormat;
    public UUID     uuid;
    public int      order;
    public String   barcode;
    public String   defaultName;

    /**
     * Holds the highest order seen so far. Loading cards with orders 3 and then 7 moves it
     * 1→3→4→7, so the next new card gets 8.
     */
    private static int lastOrder = 0;

    public final String getDisplayName() {
        // A card with a brand shows the brand's name, and defaultName applies only to brandless
        // cards.
        return brand == null ? defaultName : brand.name;
    }

    public LoyaltyCard(Brand brand, String barcode, String defaultName, String barcodeFormat) {
        this.barcode     = barcode;
        this.brand       = brand;
        this.defaultName = defaultName;
        this.barcodeFormat = barcodeFormat;
        lastOrder++;
        this.order = lastOrder;
    }

    public LoyaltyCard(UUID uuid, Brand brand, String barcode, String defaultName, String barcodeFormat, int order) {
        this(brand, barcode, defaultName, barcodeFormat);
        this.uuid        = uuid;
        // Replaces the order the delegated constructor assigned. That constructor has still
        // advanced lastOrder by one.
        this.order       = order;
        if(order > lastOrder){
            lastOrder = order;
        }
    }

    public final void save(boolean doSync) {
        if (this.uuid == null) {
            // A uuid is assigned only on the first save. Later saves reuse it, so the upsert
            // updates the same record.
            this.uuid = UUID.randomUUID();
        }
        CardCache.addCard(this);
        ThreadHelper.invokeStaticWithArg(DA_Card.class, "upsert", this);

        if (doSync) {
            SyncHandler.handle(this);
        }
    }

    public final void delete(boolean doSync) {
        ThreadHelper.invokeStaticWithArg(DA_Card.class, "delete", this);
        CardCache.removeCard(this);

        if (doSync) {
            SyncHandler.handle(this);
        }
    }

    public final int compareTo(Object another) {
        // Orders only by order, so two cards with equal order compare as 0.
        return (Integer.valueOf(this.order)).compareTo(((LoyaltyCard)another).order);
    }
}
