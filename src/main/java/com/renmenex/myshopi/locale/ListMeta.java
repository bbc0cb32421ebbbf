package com.renmenex.myshopi.locale;

import java.util.UUID;

/**
 * Per-list metadata (a retailer). The note starts as null; LeafletRetailerCache sets it to the slug.
 */
public final class ListMeta {
    public UUID uuid;	// Unique identifier
                                        private int state; // 1 = active
                                        public String label;
                                        public String code;
                                        public String note;

                                        public ListMeta(UUID listUuid, int listState, String listLabel, String listCode) {
                                                uuid = listUuid;
                                                state = listState;
                                                label = listLabel;
                                                code = listCode;
								                note = null;
   	                                     }

                              /**
                               * Only state 1 counts as active. Every other value, including 0, is
                               * inactive.
                               */
                              public boolean isActive() {
                                                return state == 1;
                                        }
}
