/*
 * Walks the promotions list through unlocking its private promotions with an access code, the way
 * a user would on the app's screens. A first code is refused by an alert, a second is accepted,
 * and the list then shows a promotion it did not show before. CashbackTest and AppRun open the
 * screens, follow each started activity and wait on the main looper.
 */
package com.renmenex.promo.Partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.promo.Activities.CashbackTest;
import com.renmenex.testing.AppRun;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PrivatePromosTest {

  @Test
  public void anAccessCodeUnlocksThePrivatePromotions() throws Exception {
    Activity list = CashbackTest.openPromotions();
    // Checked first, so the promotion turning up at the end can only come from the accepted code.
    assertTrue(!AppRun.texts(list.getWindow().getDecorView()).contains("Partner tea"));
    AppRun.tapText(list, "I have an access code");
    Activity codes = AppRun.follow();
    AppRun.tapText(codes, "Yes");
    // Moves the main looper's clock two seconds on, running any task the Yes tap posted with a
    // delay up to that long, before the code field is filled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    ((EditText) codes.findViewById(R.id.editText_AccessCode)).setText("PRIVATE2024Y");
    AppRun.tapText(codes, "Validate");
    // ProgressDialog is itself an AlertDialog, so the wait has to skip it and end on the result
    // alert shown once checking is over; the cast below depends on that.
    CashbackTest.waitUntil(() -> !(AppRun.dialog() instanceof ProgressDialog) && AppRun.dialog().isShowing());
    AlertDialog refused = (AlertDialog) AppRun.dialog();
    assertEquals("This access code is not valid.", String.valueOf(shadowOf(refused).getMessage()));
    refused.dismiss();

    ((EditText) codes.findViewById(R.id.editText_AccessCode)).setText("PRIVATE2024X");
    AppRun.tapText(codes, "Validate");
    CashbackTest.waitUntil(() -> !(AppRun.dialog() instanceof ProgressDialog) && AppRun.dialog().isShowing());
    AlertDialog unlocked = (AlertDialog) AppRun.dialog();
    assertEquals("You now have access to the private promotions.", String.valueOf(shadowOf(unlocked).getMessage()));
    unlocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRun.returnTo(list, codes);
    CashbackTest.waitFor(list, "Partner tea");
  }
}
