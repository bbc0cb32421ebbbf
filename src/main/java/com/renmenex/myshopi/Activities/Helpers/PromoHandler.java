/*
 * Shows the promotion count on Tab_Fragments' badge: the count arrives as the message's what, for
 * example sendEmptyMessage(3) shows "3", and a count of 0 hides the badge.
 */
package com.renmenex.myshopi.Activities.Helpers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renmenex.helpers.AppLogger;

final class PromoHandler extends Handler {
  final Tab_Fragments activity;

  PromoHandler(Tab_Fragments tabFragments) {
    // Created while the activity is being constructed, so messages run on the main thread even
    // when posted from another thread.
    super();
    activity = tabFragments;
  }

  @Override
  public final void handleMessage(Message msg) {
    try {

      int count = msg.what;

      activity.promoCount.setText(String.valueOf(count));

      if (count == 0) {
        activity.promoCount.setVisibility(View.GONE);
      } else {
        activity.promoCount.setVisibility(View.VISIBLE);
      }

    } catch (Exception e) {
      AppLogger.logTaggedException(Tab_Fragments.class.getSimpleName(), "hadlerPromoCount Exception", e);
    }
  }
}
