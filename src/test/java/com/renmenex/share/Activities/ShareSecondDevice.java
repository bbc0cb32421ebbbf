/*
 * Plays the invited member's device in ShareTest. It turns sync on with a new MEMBER account and
 * accepts the invitation that names OWNER and the list Party. It then checks that the list shows
 * Beer and removes its own row from the members screen, so the owner's list is left with no
 * member. Each awaitSync waits for one sync run to end, so this device's changes reach the other
 * device before the next step or the end of the process.
 */
package com.renmenex.share.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.sync.SyncTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The invited friend's device in ShareTest (run by it, in a JVM of its own). */
@RunWith(RobolectricTestRunner.class)
public class ShareSecondDevice {

  @Test
  public void acceptsTheInvitationSeesTheListThenLeavesIt() throws Exception {
    Activity home = AppRun.launchIn("Belgique (Français)");
    SyncTest.turnSyncOn(home, "Create my account", ShareTest.MEMBER);
    SyncTest.awaitSync();

    AppRun.openDrawer(home);
    AppRun.tapText(home, "Shopping lists");
    Activity lists = AppRun.follow();
    AppRun.clickMenu(lists, "Inviations");
    Activity requests = AppRun.follow();
    String shown = AppRun.texts(requests.getWindow().getDecorView());
    // The assertion message is the whole shown text, so a failure shows what the requests screen
    // listed.
    assertTrue(shown, shown.contains(ShareTest.OWNER) && shown.contains("Party"));
    AppRun.tapText(requests, "Accept");
    SyncTest.awaitSync();
    AppRun.returnTo(lists, requests);

    AppRun.tapText(lists, "Party");
    Activity list = AppRun.follow();
    assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains("Beer"));
    AppRun.clickMenu(list, "Share");
    Activity members = AppRun.follow();
    assertEquals(Shares.class, members.getClass());
    // Only the user's own row ("Me") can be removed by a member: removing it leaves the list.
    for (android.view.View v : AppRun.views(members.getWindow().getDecorView())) {
      if (v.getId() == com.renmenex.myshopi.R.id.bt_Delete && v.isShown()) {
        assertTrue(AppRun.texts((android.view.View) v.getParent()).contains("Me"));
        v.performClick();
      }
    }
    AppRun.clickDialog("OK");
    // Leaving the list must close the members screen once the dialog's OK is tapped.
    assertTrue(members.isFinishing());
    SyncTest.awaitSync();
  }
}
