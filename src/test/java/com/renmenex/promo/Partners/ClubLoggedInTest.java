/*
 * Joins the club through the existing-account path. The test goes from the club bubble through the
 * description and the subscription screen with account creation, switches to the log-in screen,
 * creates an account there, and comes back to a subscription screen without account fields. That
 * screen is refused twice, first for the empty names and then for the unticked terms, before the
 * welcome screen leads to the club promotions.
 */
package com.renmenex.promo.Partners;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;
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
public class ClubLoggedInTest {

  /** Through the log-in screen (an account made there): the subscription asks for the names and the terms box. */
  @Test
  public void logsInTypesTheNamesTicksTheTermsAndSeesTheClubPromotions() throws Exception {
    Activity list = CashbackTest.openPromotions();
    ClubTest.clubBubble(list).performClick();
    Activity description = AppRun.follow();
    AppRun.tapText(description, "Join the club");
    Activity withCreate = AppRun.follow();
    AppRun.tapText(withCreate, "I already have an account");
    Activity master = AppRun.follow();
    AppRun.tapText(master, "I have no account yet");
    ((EditText) master.findViewById(R.id.editText_Email)).setText("eva@example.com");
    ((EditText) master.findViewById(R.id.editText_Password)).setText("secret1");
    ((EditText) master.findViewById(R.id.editText_PasswordConfirm)).setText("secret1");
    AppRun.tapText(master, "Create my account");
    // The log-in screen finishes once the account is created; waiting for that before returnTo
    // lets its result reach the previous screen, which then starts the subscription.
    CashbackTest.waitUntil(master::isFinishing);
    AppRun.returnTo(withCreate, master);
    Activity subscription = AppRun.follow();
    assertEquals(Nestle_Subscription.class, subscription.getClass());
    // Waits until no progress dialog is showing; the condition also holds when no dialog was
    // opened at all.
    CashbackTest.waitUntil(() -> !(AppRun.dialog() instanceof ProgressDialog) || !AppRun.dialog().isShowing());

    AppRun.tapText(subscription, "Subscribe");
    // The first Subscribe, with both names empty, must be refused before the terms box is even
    // checked.
    assertEquals("Please fill in all the fields.", ShadowToast.getTextOfLatestToast());
    ((EditText) subscription.findViewById(R.id.editText_FirstName)).setText("Eva");
    ((EditText) subscription.findViewById(R.id.editText_LastName)).setText("Janssens");
    AppRun.tapText(subscription, "Subscribe");
    assertEquals("Please check the box to get the club promotions.", ShadowToast.getTextOfLatestToast());
    AppRun.tapText(subscription, "I accept the club terms");
    AppRun.tapText(subscription, "Subscribe");
    Activity welcome = AppRun.follow();
    assertEquals(Nestle_Description2.class, welcome.getClass());
    AppRun.tapText(welcome, "See my club promotions");
    CashbackTest.waitFor(AppRun.follow(), "Club chocolate");
  }
}
