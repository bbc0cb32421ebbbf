/*
 * Holds one row's icon, label, subtitle, hint, and enabled and selected state, plus public title,
 * payload and badge fields that callers read and set directly.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.graphics.drawable.Drawable;

public final class MenuRow {
    private Drawable icon;
    private String label;
    private String subtitle;
    private String hint;
    private boolean enabled;
    private boolean selected;

    public String title;
    public Object payload;
    public Integer badge;

    public MenuRow(Drawable icon, String label, Object payload, String hint, boolean enabled,
                   String title, String subtitle) {
        this.icon = icon;
        this.label = label;
        this.payload = payload;
        this.enabled = enabled;
        this.hint = hint;
        this.title = title;
        this.subtitle = subtitle;
        // Rows start unselected, and this class has no setter for selected, so isSelected returns
        // false here.
        this.selected = false;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final String getLabel() {
        return label;
    }

    public final String getSubtitle() {
        // A missing subtitle reads as an empty string, so callers can put it in a text view
        // without a null check.
        return subtitle == null ? "" : subtitle;
    }

    public final String getHint() {
        return hint;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isSelected() {
        return selected;
    }
}
