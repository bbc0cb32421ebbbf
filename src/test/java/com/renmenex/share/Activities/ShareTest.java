package com.renmenex.share.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.myshopi.R;
import com.renmenex.sync.SyncTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  static final String OWNER = "lea@example.com";
  static final String MEMBER = "tom@example.com";

  @Test
  public void theInvitedAccountAcceptsSeesTheListAndLeavesIt() throws Exception {
    Activity home = AppRun.launchIn("Belgique (Français)");
    SyncTest.turnSyncOn(home, "Create my account", OWNER);
    Activity list = SyncTest.newList(home, "Party", "Beer");

    // The owner types the friend's e-mail address (no contact has it) and invites them.
    AppRun.clickMenu(list, "Share");
    Activity contacts = AppRun.follow();
    assertEquals(Contacts.class, contacts.getClass());
    AppRun.typeInto(contacts, R.id.editText, MEMBER);
    AppRun.tapText(contacts, "Tap to share your list");
    AppRun.clickDialog("OK");
    assertTrue(contacts.findViewById(R.id.linearLayout_ShareRequestSent).isShown());
    AppRun.tapText(contacts, "OK");
    AppRun.returnTo(list, contacts);
    SyncTest.awaitSync();

    // The friend's device accepts, sees the list and leaves it.
    AppRun.runOnSecondDevice(ShareSecondDevice.class);

    // No member is left: sharing the list starts again from the contacts.
    SyncTest.awaitSync();
    AppRun.clickMenu(list, "Share");
    assertEquals(Contacts.class, AppRun.follow().getClass());
  }
}
