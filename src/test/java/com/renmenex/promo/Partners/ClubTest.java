/*
 * Joins the club with a new account created on the subscription screen itself, then checks that
 * the club promotions appear. The club promotion is first asserted to be absent from the plain
 * promotions list. clubBubble finds the entry point by the shape of its row, not by any text. The
 * first Create attempt is refused for the missing club terms, and the second succeeds once both
 * boxes are ticked.
 */
package com.renmenex.promo.Partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import com.renmenex.helpers.AsyncImageButlerView;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.CashbackTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClubTest {

  @Test
  public void createsAnAccountSubscribesToTheClubAndSeesItsPromotions() throws Exception {
    Activity list = CashbackTest.openPromotions();
    assertTrue(!AppRun.texts(list.getWindow().getDecorView()).contains("Club chocolate"));
    clubBubble(list).performClick();
    Activity description = AppRun.follow();
    AppRun.tapText(description, "Join the club");
    Activity subscription = AppRun.follow();
    assertEquals(Nestle_Subscription_WithCreate.class, subscription.getClass());
    ((EditText) subscription.findViewById(R.id.editText_FirstName)).setText("Eva");
    ((EditText) subscription.findViewById(R.id.editText_LastName)).setText("Janssens");
    ((EditText) subscription.findViewById(R.id.editText_Email)).setText("eva@example.com");
    ((EditText) subscription.findViewById(R.id.editText_Password)).setText("secret1");
    AppRun.tapText(subscription, "Create my account");
    // Names, email and password alone are not enough: the unticked club terms still block account
    // creation.
    assertEquals("Please check the box to get the club promotions.", ShadowToast.getTextOfLatestToast());
    AppRun.tapText(subscription, "I accept the club terms");
    // This second checkbox is clicked by its id rather than its text; both it and the club terms
    // are ticked before the retry.
    subscription.findViewById(R.id.checkBox_CGU_myShopi).performClick();
    AppRun.tapText(subscription, "Create my account");
    Activity welcome = AppRun.follow();
    assertEquals(Nestle_Description2.class, welcome.getClass());
    AppRun.tapText(welcome, "See my club promotions");
    Activity clubPromos = AppRun.follow();
    CashbackTest.waitFor(clubPromos, "Club chocolate");
  }

  /** The club's bubble: the row of the promotions list that shows only a tappable image. */
  static View clubBubble(Activity list) {
    for (View v : AppRun.views(list.getWindow().getDecorView())) {
      if (v instanceof AdapterView) {
        for (int i = 0; i < ((AdapterView<?>) v).getChildCount(); i++) {
          // Each row is searched for an R.id.imageView; a row without one yields null, which fails
          // the instanceof check below.
          View image = ((AdapterView<?>) v).getChildAt(i).findViewById(R.id.imageView);
          // The bubble differs from promotion rows by being an AsyncImageButlerView with a click
          // listener, and the first such image found is returned.
          if (image instanceof AsyncImageButlerView && image.hasOnClickListeners()) {
            return image;
          }
        }
      }
    }
    // Reached when the list has not laid out its rows or shows no such image, so the list passed
    // in must already be loaded, as openPromotions ensures by waiting for a promotion's text.
    throw new AssertionError("no club bubble in the list");
  }
}
