/*
 * Exercises the web photo search reached from the new-product screen. A first search fills a grid
 * of loading image cells. A second search must make each reused cell show its own new picture, and
 * tapping a cell hands that picture and the search word back to the product screen. The helpers do
 * three jobs: poll the UI until a condition holds, compare a drawable's centre pixel with an
 * expected colour, and reach the image inside a grid cell.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
    // Stops as soon as the condition holds. The final call after the loop turns a condition still
    // false after 200 rounds into a "timed out" failure.
    for (int i = 0; i < 200 && !condition.call(); i++) {
      AppRun.idle();
    }
    assertTrue("timed out", condition.call());
  }

  /** The drawable is a picture of this colour, give or take the rounding of saving and loading. */
  static boolean shows(Drawable drawable, int colour) {
    // A drawable that is not a bitmap, such as a placeholder, counts as not showing the colour.
    if (!(drawable instanceof BitmapDrawable)) {
      return false;
    }
    Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
    // Sums the absolute red, green and blue gaps at the centre pixel: gaps of 1, 1 and 1 give 3
    // and pass, while 2, 1 and 1 give 4 and fail. Alpha is not compared.
    int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
        + Math.abs(Color.blue(pixel) - Color.blue(colour)) <= 3;
  }

  /** The picture the search's cell shows. */
  static Drawable cell(GridView grid, int position) {
    // The loaded picture is read from the LoaderImageView's second child.
    return ((ImageView) ((LoaderImageView) grid.getChildAt(position).findViewById(R.id.imageView)).getChildAt(1))
        .getDrawable();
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
    // Waits for exactly two cells and for the first to report its picture loaded, so the second
    // search starts from cells that already hold pictures.
    await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2
        && ((LoaderImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getLoaded());

    // A second search reuses the cells for other pictures: each shows, and returns, its own.
    AppRun.typeInto(search, R.id.editText, "fruit");
    search.findViewById(R.id.bt_Search).performClick();
    int[] colours = {0xFFD32F2F, 0xFF7CB342, 0xFFFDD835}; // red apple, green apple, banana
    // All three cells must show their own colour together. A cell still holding a picture from the
    // first search fails the centre-pixel check.
    await(() -> grid.getChildCount() == 3 && shows(cell(grid, 0), colours[0]) && shows(cell(grid, 1), colours[1])
        && shows(cell(grid, 2), colours[2]));

    grid.getChildAt(2).performClick();
    // The search screen may finish after the click returns, so the test waits for it before going
    // back.
    await(search::isFinishing);
    AppRun.returnTo(infos, search);
    assertEquals(infos.getString(R.string.editPhoto), ((TextView) infos.findViewById(R.id.textView_MiniCamera)).getText().toString());
    // The product name is filled with the word that was searched.
    assertEquals("fruit", ((TextView) infos.findViewById(R.id.editText_Name)).getText().toString());
    // The chosen cell is the third, so the product image must match colours[2] and not a colour
    // from another cell.
    assertTrue(shows(((ImageView) infos.findViewById(R.id.imageView)).getDrawable(), colours[2]));
  }
}
