/*
 * Holds one navigation drawer row: the screen it opens, its title and icon, and flags for needing
 * the network, showing a promo count and marking it new.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.content.Intent;

public final class MenuEntry {
    Intent intent;
    String title;
    int iconRes;
    boolean needsNetwork;
    boolean showPromoCount;
    boolean isNew;
    
    public MenuEntry(Intent intent, String title, int icon) {
        this.intent = intent;
        if (this.intent != null) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back a running instance of the target screen,
            // finishing the screens above it, instead of stacking a copy.
            this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        this.title = title;
        this.iconRes = icon;
    }
}
