/*
 * Goes from the drawer to the printable coupons grid, opens a coupon, and checks that sharing it
 * offers the coupon's text and a non-empty image file. External storage is reported as mounted
 * before launch, and the shared image URI's path is read as a local file.
 */
package com.renmenex.printableCoupons.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import com.renmenex.promo.Activities.CashbackTest;
import com.renmenex.testing.AppRun;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrintableCouponTest {

  @Test
  public void opensACouponAndSharesItsImage() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Activity home = AppRun.launchIn("Belgique (Français)");
    AppRun.openDrawer(home);
    CashbackTest.rowOf(home, "Printable coupons").performClick();
    Activity grid = AppRun.follow();
    CashbackTest.waitFor(grid, "1 euro off coffee");
    assertTrue("ended coupons are not shown", !AppRun.texts(grid.getWindow().getDecorView()).contains("10% off beer"));
    CashbackTest.rowOf(grid, "1 euro off coffee").performClick();
    Activity coupon = AppRun.follow();
    // Share is tapped only once the coupon's image has loaded, with waitUntil polling for up to
    // about 10 s (200 checks at 50 ms).
    CashbackTest.waitUntil(() -> ((android.widget.ImageView) coupon.findViewById(com.renmenex.myshopi.R.id.imageView)).getDrawable() != null);
    AppRun.tapText(coupon, "Share");
    // The share goes through a chooser, so the send intent itself is the chooser's EXTRA_INTENT.
    Intent chooser = AppRun.nextStarted();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1 euro off coffee"));
    Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(new File(image.getPath()).length() > 0);
  }
}
