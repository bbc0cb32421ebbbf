/*
 * Actions passed to ListItemTracker for analytics; AddToList is the only value.
 */
package com.renmenex.myshopi.Helpers;

public enum ItemAction {
    AddToList;

    private ItemAction() {
    }
}
