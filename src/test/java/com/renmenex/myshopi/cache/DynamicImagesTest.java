package com.renmenex.myshopi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.dataAccess.DA_DynamicImages;
import com.renmenex.testing.AppRun;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicImagesTest {

  /**
   * Opening an aisle fetches the blob list and the images its products lack: the user's "lang-cc/" image wins over the
   * shared one whatever their order, other countries' images are ignored.
   */
  @Test
  public void aisleImagesComeFromTheBlobListForTheUsersCountry() throws Exception {
    AppRun.launchIn("Belgique (Français)");
    DynamicImages.downloadMissingImages(RuntimeEnvironment.getApplication(),
        CategoryCache.getRoot().findChild("Dairy"));
    for (int i = 0; i < 200 && (DynamicImages.getDynamicImage("108.jpg") == null
        || DynamicImages.getDynamicImage("109.jpg") == null); i++) {
      Thread.sleep(50);
    }
    Thread.sleep(500); // lets the other products' workers finish
    ThreadHelper.resetExecutor(); // waits for the queued writes

    Map<String, DynamicImage> stored = DA_DynamicImages.getObjects();
    assertEquals("Wed, 02 Dec 2026 09:00:00 GMT", stored.get("108.jpg").version); // fr-be/108.jpg, listed first
    assertEquals("Tue, 01 Dec 2026 09:00:00 GMT", stored.get("109.jpg").version); // not nl-be/109.jpg
    assertNull(stored.get("110.jpg")); // only nl-be/110.jpg
    assertEquals(2, stored.size());
    assertTrue(new File(stored.get("108.jpg").uri.getPath()).length() > 0);
  }
}
