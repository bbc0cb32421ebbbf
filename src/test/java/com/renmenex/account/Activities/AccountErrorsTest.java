/*
 * Robolectric test that drives the account screen through invalid sign-up input, a second sign-up
 * with a taken address, and a login with a wrong password, reading the message each attempt shows.
 * The answer helper fills the three fields, taps a button, waits for the result dialog, and
 * returns and dismisses its first line.
 */
package com.renmenex.account.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest {

  @Test
  public void refusesBadInputATakenAddressAndAWrongPassword() throws Exception {
    Activity home = AppRun.launchIn("Belgique (Français)");
    AppRun.openDrawer(home);
    AppRun.tapText(home, "My account");
    Activity master = AppRun.follow();
    AppRun.tapText(master, "I have no account yet");
    // An address with no dot after the @ is refused.
    assertEquals("This e-mail address is not valid.", answer(master, "Create my account", "max@example", "secret1", "secret1"));
    assertEquals("The passwords do not match.", answer(master, "Create my account", "max@example.com", "secret1", "secret2"));
    // A three-character password falls below the six-character minimum the message states.
    assertEquals("The password must have at least 6 characters.", answer(master, "Create my account", "max@example.com", "abc", "abc"));
    // A successful sign-up makes the address taken for the later attempt.
    AccountTest.logIn(master, "Create my account", "max@example.com", "secret1");
    Activity profil = AppRun.follow();
    AppRun.tapText(profil, "Log out");
    AppRun.clickDialog("Log out");
    home = AppRun.follow();

    // Logged out: the address is taken, and only the right password opens the account.
    AppRun.openDrawer(home);
    AppRun.tapText(home, "My account");
    master = AppRun.follow();
    AppRun.tapText(master, "I have no account yet");
    // The upper-case address still counts as taken, so the comparison ignores case.
    assertEquals("An account already exists for this e-mail address.", answer(master, "Create my account", "MAX@example.com", "other1", "other1"));
    AppRun.tapText(master, "I already have an account");
    // The confirm field is left empty because login only reads the e-mail address and password.
    assertEquals("Wrong e-mail address or password.", answer(master, "Log in", "max@example.com", "secret2", ""));
    // After a failed login the account screen stays open.
    assertFalse(master.isFinishing());
  }

  /** Types the fields, taps the button; returns the message the screen shows, and closes it. */
  static String answer(Activity master, String button, String email, String password, String confirm) throws Exception {
    ((EditText) master.findViewById(R.id.editText_Email)).setText(email);
    ((EditText) master.findViewById(R.id.editText_Password)).setText(password);
    ((EditText) master.findViewById(R.id.editText_PasswordConfirm)).setText(confirm);
    AppRun.tapText(master, button);
    // Waits up to 100 rounds of 50 ms, about five seconds, while the current dialog is still a
    // progress dialog or not yet showing.
    for (int i = 0; i < 100 && (AppRun.dialog() instanceof android.app.ProgressDialog || !AppRun.dialog().isShowing()); i++) {
      AppRun.idle();
      Thread.sleep(50);
    }
    // The dialog's first text line is the error message.
    String message = AppRun.texts(AppRun.dialog().getWindow().getDecorView()).split("\n")[0];
    // Dismissing the dialog lets the next call wait for a new one.
    AppRun.clickDialog("OK");
    return message;
  }
}
