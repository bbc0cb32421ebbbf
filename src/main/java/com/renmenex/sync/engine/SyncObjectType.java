/*
 * Kinds of synced data collected in SyncManager.pendingTypes for activity refresh.
 */
package com.renmenex.sync.engine;

public enum SyncObjectType
{
    CATEGORIES,
    LISTITEM,
    SHOPPING_LISTS,
    LOYALTY_CARDS,
    RECIPES,
    LIST_SHARE,
    SHARE_REQUEST
}
