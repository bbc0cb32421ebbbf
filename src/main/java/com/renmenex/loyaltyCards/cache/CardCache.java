/*
 * Keeps loyalty cards in one static list, which DA_Card fills on first use. Callers look cards up
 * by uuid or by a brand's first shop, get them sorted by order, or add and remove them without
 * touching storage. LoyaltyCard.save and delete call addCard and removeCard next to their database
 * work.
 */
package com.renmenex.loyaltyCards.cache;

import com.renmenex.loyaltyCards.DataAccess.DA_Card;
import com.renmenex.loyaltyCards.model.LoyaltyCard;
import com.renmenex.myshopi.locale.ListMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public final class CardCache {
    private static ArrayList<LoyaltyCard> cards;

    public static LoyaltyCard getCardByShop(ListMeta shop) {
        ensureLoaded();
        for (LoyaltyCard card : cards) {
            if (card.brand != null) {
                if (card.brand.shops.size() > 0){
                    // Compares by reference and only against the brand's first shop. The first
                    // matching card in list order wins.
                    if (card.brand.shops.get(0) == shop) {
                        return card;
                    }
                }
            }
        }

        return null;
    }

    public static LoyaltyCard getCard(UUID uuid) {
        ensureLoaded();
        for (LoyaltyCard card : cards) {
            if (card.uuid.equals(uuid)) {
                return card;
            }
        }

        return null;
    }

    public static ArrayList<LoyaltyCard> getCards() {
        ensureLoaded();
        // Sorts the cached list in place by LoyaltyCard.order and returns that same list rather
        // than a copy.
        Collections.sort(cards);
        return cards;
    }

    public static void addCard(LoyaltyCard card) {
        ensureLoaded();
        // The contains check keeps a card from being listed twice when save runs again on it.
        if (!cards.contains(card)) {
            cards.add(card);
        }
    }

    public static void removeCard(LoyaltyCard card) {
        ensureLoaded();
        if (cards.contains(card))
            cards.remove(card);
    }

    private static void ensureLoaded() {
        if (cards == null) {
            cards = DA_Card.getCards();
        }
    }
}
