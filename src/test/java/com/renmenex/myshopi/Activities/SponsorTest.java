/*
 * Checks that in the Belgian French locale, adding batteries to a new list opens the Sponsor
 * screen with its message, and that Continue finishes that screen.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.sync.SyncTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SponsorTest {

  /** In Belgium, adding the batteries to a list shows their sponsor's message, which Continue closes. */
  @Test
  public void addingTheSponsorsProductShowsItsMessage() throws Exception {
    SyncTest.newList(AppRun.launchIn("Belgique (Français)"), "Weekend", "Batteries");
    // The sponsor screen must be the activity started right after the list is made with this
    // product.
    Activity sponsor = AppRun.follow();
    assertEquals(Sponsor.class, sponsor.getClass());
    assertTrue(AppRun.texts(sponsor.getWindow().getDecorView()).contains("A message from Bebat"));
    AppRun.tapText(sponsor, "Continue");
    assertTrue(sponsor.isFinishing());
  }
}
