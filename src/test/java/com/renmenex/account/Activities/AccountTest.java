/*
 * Robolectric test of a complete account round trip: sign up, log out, log back in, edit the
 * profile, and check that the drawer shows the saved name. The logIn helper, also used by
 * AccountErrorsTest, fills the e-mail and both password fields, taps the button and asserts that
 * the screen finishes.
 */
package com.renmenex.account.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.renmenex.myshopi.Activities.Landing;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  @Test
  public void createsAnAccountLogsOutAndInAndEditsTheProfile() throws Exception {
    Activity home = AppRun.launchIn("Belgique (Français)");
    AppRun.openDrawer(home);
    AppRun.tapText(home, "My account");
    Activity master = AppRun.follow();
    AppRun.tapText(master, "I have no account yet");
    // logIn fills the confirm field with the same password, which sign-up requires.
    logIn(master, "Create my account", "ann@example.com", "secret1");
    Activity profil = AppRun.follow();
    assertEquals(Profil.class, profil.getClass());
    // The profile screen must show the address just registered.
    assertTrue(AppRun.texts(profil.getWindow().getDecorView()).contains("ann@example.com"));

    AppRun.tapText(profil, "Log out");
    ((AlertDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // After the log-out dialog's positive button is clicked, the app returns to the landing
    // screen.
    home = AppRun.follow();
    assertEquals(Landing.class, home.getClass());

    AppRun.openDrawer(home);
    AppRun.tapText(home, "My account");
    // Logging in with the same credentials proves the account was kept after log-out.
    logIn(AppRun.follow(), "Log in", "ann@example.com", "secret1");
    profil = AppRun.follow();
    ((EditText) profil.findViewById(R.id.editText_FirstName)).setText("Ann");
    ((EditText) profil.findViewById(R.id.editText_LastName)).setText("Peeters");
    ((EditText) profil.findViewById(R.id.editText_Zip)).setText("1000");
    AppRun.tapText(profil, "Save");
    // Waits up to 100 rounds of 50 ms for the save dialog to close before reading the drawer.
    for (int i = 0; i < 100 && AppRun.dialog().isShowing(); i++) {
      AppRun.idle();
      Thread.sleep(50);
    }
    // The drawer (opened with the home button) shows the name the account service kept.
    shadowOf(profil).clickMenuItem(android.R.id.home);
    AppRun.openDrawer(profil);
    String shown = AppRun.texts(profil.getWindow().getDecorView());
    // Passing the screen text as the message shows what the drawer held if the name is missing.
    assertTrue(shown, shown.contains("Ann Peeters"));
  }

  /** Types the e-mail address and the password (twice when creating), taps the button; waits until the screen ends. */
  public static void logIn(Activity master, String button, String email, String password) throws Exception {
    ((EditText) master.findViewById(R.id.editText_Email)).setText(email);
    ((EditText) master.findViewById(R.id.editText_Password)).setText(password);
    ((EditText) master.findViewById(R.id.editText_PasswordConfirm)).setText(password);
    AppRun.tapText(master, button);
    // Up to 200 idle rounds with no sleep; the loop stops as soon as the screen starts finishing.
    for (int i = 0; i < 200 && !master.isFinishing(); i++) {
      AppRun.idle();
    }
    // The screen text is the failure message, so an error shown instead of finishing appears in
    // the test output.
    assertTrue(AppRun.texts(master.getWindow().getDecorView()), master.isFinishing());
  }
}
