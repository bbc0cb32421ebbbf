/*
 * Holds a retailer's identity (UUID, label, code) and a status flag that only isActive reads. The
 * state must equal exactly 1 to count as active, and any other value counts as inactive. Every
 * field except state is public and mutable, and the slug is set after construction instead of
 * being passed in.
 */
package com.renmenex.myshopi.locale;

import java.util.UUID;

/**
 * Per-list metadata (a retailer). The slug starts as null; LeafletRetailerCache sets it.
 */
public final class ListMeta {
    public UUID uuid;	// Unique identifier
                                        private int state; // 1 = active
                                        public String label;
                                        public String code;
                                        public String slug;

                                        public ListMeta(UUID listUuid, int listState, String listLabel, String listCode) {
                                                uuid = listUuid;
                                                state = listState;
                                                label = listLabel;
                                                code = listCode;
								                slug = null;
   	                                     }

                              public boolean isActive() {
                                                return state == 1;
                                        }
}
