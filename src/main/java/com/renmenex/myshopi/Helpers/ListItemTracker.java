/*
 * Reports an item action to analytics, tagged with the kind of category the item belongs to. For
 * some countries it also sends a list-item-added event.
 */
package com.renmenex.myshopi.Helpers;

import com.renmenex.analytics.Analytics;
import com.renmenex.analytics.AnalyticsAction;
import com.renmenex.analytics.AnalyticsEvent;
import com.renmenex.myshopi.locale.Category2;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;

@SuppressWarnings("ALL")
public final class ListItemTracker {

    public static void logAddToList(ItemAction action, String productNumber, Category2 category) {
        String logAction = action.toString();
        // A null category returns before anything is tracked.
        if(category == null)
            return;

        // The checks run in this order, so a category that matches several kinds gets only the
        // first tag.
        if(category.isPlainCategory())
            Analytics.trackEvent(logAction,productNumber,"EAN");
        else if(category.isPromoCategory())
                Analytics.trackEvent(logAction,productNumber,"Promo");
        else if(category.promoEligible) {
            Analytics.trackEvent(logAction,productNumber,"PersonalCategory");
        }
        else
            Analytics.trackEvent(logAction,productNumber,"RenmenexCategory");

        String country = Parameters.getString(ParameterKey.country);
        // Only FR, NL and BE send the extra event, and only for AddToList on a non-promo category.
        if (country.equals("FR") || country.equals("NL") || (country.equals("BE"))) {
            if (logAction.equals(ItemAction.AddToList.toString()) && !category.isPromoCategory()) {
                AnalyticsEvent.send(AnalyticsAction.ListItemAddedToList, category.id.toString());
            }
        }
    }

}
