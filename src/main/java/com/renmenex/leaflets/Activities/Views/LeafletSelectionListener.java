package com.renmenex.leaflets.Activities.Views;

/**
 * Marker interface with no methods, so implementers have nothing to provide.
 */
public interface LeafletSelectionListener {
}
