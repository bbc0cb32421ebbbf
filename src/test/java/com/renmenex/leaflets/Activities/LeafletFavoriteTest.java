/*
 * Opens the favorite screen from the viewer's star button, then subscribes an e-mail address and
 * turns on notifications for the retailer. The subscription is checked on the stub leaflets
 * service and the notification choice in FavoriteRetailerStore. Both carry the same retailer id.
 */
package com.renmenex.leaflets.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import com.renmenex.leaflets.cache.FavoriteRetailerStore;
import com.renmenex.myshopi.R;
import com.renmenex.stubserver.LeafletsService;
import com.renmenex.testing.AppRun;
import java.util.UUID;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafletFavoriteTest {

  @Test
  public void subscribesToARetailerByEmailAndNotification() throws Exception {
    Activity landing = AppRun.launchIn("Belgique (Français)");
    AppRun.tapText(landing, "Freshmart");
    Viewer viewer = (Viewer) AppRun.follow();
    viewer.findViewById(R.id.bt_Starred).performClick();
    Activity favorite = AppRun.follow();
    assertEquals("Freshmart", ((Favorite) favorite).getSupportActionBar().getTitle());

    EditText email = (EditText) favorite.findViewById(R.id.editText_Email);
    email.setText("Anne.Martin@example.be");
    AppRun.tapText(favorite, "Subscribe");
    // The field is disabled once the subscription is done, so the loop polls it every 50 ms, up to
    // about 5 s, running queued work on each pass.
    for (int i = 0; i < 100 && email.isEnabled(); i++) {
      Thread.sleep(50);
      AppRun.idle();
    }
    assertFalse(email.isEnabled());
    JSONObject received = LeafletsService.subscriptions.get(0);
    // The mixed-case address typed above reaches the service in lower case.
    assertEquals("anne.martin@example.be", received.getString("Email"));
    assertEquals("92f436b1-4561-4df5-9a59-5cce8edbbccd", received.getString("EntityID"));

    ((CheckBox) favorite.findViewById(R.id.checkBox_Notification)).performClick();
    // Ticking the notification box stores the retailer's id among the favorites at once, with no
    // wait.
    assertTrue(FavoriteRetailerStore.getFavoriteIds().contains(UUID.fromString("92f436b1-4561-4df5-9a59-5cce8edbbccd")));
  }
}
