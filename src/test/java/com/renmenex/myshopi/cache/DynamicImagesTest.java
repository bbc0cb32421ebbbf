package com.renmenex.myshopi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import com.renmenex.myshopi.Activities.ProductsFragment;
import com.renmenex.myshopi.Helpers.ThreadHelper;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.dataAccess.DA_DynamicImages;
import com.renmenex.sync.SyncTest;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the image files the shelf shows (the legacy shadows can't)
public class DynamicImagesTest {

  /** The shelf's cell of the product shows an image of this colour (its centre pixel). */
  static void assertShows(String product, String colour) {
    GridView shelf = (GridView) ProductsFragment.instance.getView().findViewById(R.id.gridView);
    for (int i = 0; i < shelf.getChildCount(); i++) {
      View cell = shelf.getChildAt(i);
      if (AppRun.texts(cell).contains(product + "\n")) {
        Bitmap image = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        int c = Color.parseColor(colour);
        assertTrue(product + " " + Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(c))
            + Math.abs(Color.green(pixel) - Color.green(c)) + Math.abs(Color.blue(pixel) - Color.blue(c)) <= 6);
        return;
      }
    }
    throw new AssertionError("no cell shows " + product);
  }

  /**
   * Opening an aisle fetches the blob list and the images its products lack, and shows them: the user's "lang-cc/"
   * image wins over the shared one whatever their order, other countries' images are ignored.
   */
  @Test
  public void aDairyShelfShowsTheImagesOfTheBlobListForTheUsersCountry() throws Exception {
    // The native graphics load their JNI classes here, on the main thread: loaded first by the app's download
    // threads, they abort the JVM in some runs ("JniConstants: Class not found: java/nio/FloatBuffer").
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.IntBuffer.allocate(1));
    Activity list = SyncTest.newList(AppRun.launchIn("Belgique (Français)"), "Weekend");
    AppRun.tapText(list, "PRODUCTS");
    AppRun.tapText(list, "Dairy");
    for (int i = 0; i < 200 && (DynamicImages.getDynamicImage("108.jpg") == null
        || DynamicImages.getDynamicImage("109.jpg") == null); i++) {
      Thread.sleep(50);
    }
    Thread.sleep(500); // lets the other products' workers finish
    ThreadHelper.resetExecutor(); // waits for the queued writes
    AppRun.idle();

    assertShows("Milk", "#fffaf0"); // fr-be/108.jpg, listed first
    assertShows("Butter", "#ffe87c"); // 109.jpg, not nl-be/109.jpg
    assertNull(DynamicImages.getDynamicImage("110.jpg")); // only nl-be/110.jpg
    assertEquals(2, DA_DynamicImages.getObjects().size());
  }
}
