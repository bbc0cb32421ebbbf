package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.Helpers.LoaderImageView;
import com.renmenex.myshopi.R;
import com.renmenex.testing.AppRun;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchTest {

  /** Lets the main thread and the workers run until the condition holds (at most 10 s). */
  static void await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200 && !condition.call(); i++) {
      AppRun.idle();
    }
    assertTrue("timed out", condition.call());
  }

  @Test
  public void searchesAPhotoOnTheWebAndTakesIt() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.tapText(list, "PRODUCTS");
    AppRun.clickMenu(list, "Create");
    AppRun.clickDialog("Create a product");
    Activity infos = AppRun.follow();
    infos.findViewById(R.id.layout_Image).performClick();
    AppRun.clickDialog("Search a photo on the Internet");
    Activity search = AppRun.follow();
    assertEquals(GoogleImage.class, search.getClass());

    GridView grid = (GridView) search.findViewById(R.id.gridView);
    AppRun.typeInto(search, R.id.editText, "apple");
    search.findViewById(R.id.bt_Search).performClick();
    await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2
        && ((LoaderImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getLoaded());

    grid.getChildAt(0).performClick();
    await(search::isFinishing);
    AppRun.returnTo(infos, search);
    assertEquals(infos.getString(R.string.editPhoto), ((TextView) infos.findViewById(R.id.textView_MiniCamera)).getText().toString());
    assertEquals("apple", ((TextView) infos.findViewById(R.id.editText_Name)).getText().toString());
    Bitmap shown = ((BitmapDrawable) ((ImageView) infos.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    // the red apple's #D32F2F, give or take the rounding of saving and loading
    assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0xD3) + Math.abs(Color.green(pixel) - 0x2F)
        + Math.abs(Color.blue(pixel) - 0x2F) <= 3);
  }
}
