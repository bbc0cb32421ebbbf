/*
 * Pages through a Freshmart leaflet in the viewer's pager. Each of the four pages must show an
 * image fetched from the stub service at normal size, and the fifth item is the info page with the
 * validity dates and links. shownPage is shared with other leaflet tests, which use it to wait
 * until the page on screen is ready.
 */
package com.renmenex.leaflets.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import com.renmenex.myshopi.R;
import com.renmenex.stubserver.LeafletsService;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafletReaderTest {

  @Test
  public void readsALeafletPageByPage() throws Exception {
    Activity landing = AppRun.launchIn("Belgique (Français)");
    AppRun.tapText(landing, "Freshmart");
    Viewer viewer = (Viewer) AppRun.follow();
    assertEquals("Freshmart", viewer.getSupportActionBar().getTitle());
    // Four pages, each shown once loaded, then the info page.
    for (int page = 1; page <= 4; page++) {
      // Items are zero-based, so page 1 is item 0; false jumps straight there without a scroll
      // animation.
      viewer.pager.setCurrentItem(page - 1, false);
      View shown = shownPage(viewer);
      ImageView image = (ImageView) shown.findViewById(R.id.imageView);
      assertNotNull("page " + page, image.getDrawable());
      assertTrue(LeafletsService.imagesServed.contains("leaflet=freshmart-weekly-offers&page=" + page + "&size=normal"));
    }
    // Item 4, after the four leaflet pages, is the info page.
    viewer.pager.setCurrentItem(4, false);
    String info = AppRun.texts(shownPage(viewer));
    assertTrue(info, info.contains("Valid from ") && info.contains("All Freshmart offers\nFind a shop near you\n"));
  }

  /** The pager's page on screen, once its image has loaded (up to 5 s). */
  static View shownPage(Viewer viewer) throws Exception {
    for (int i = 0; i < 100; i++) {
      AppRun.idle();
      for (int c = 0; c < viewer.pager.getChildCount(); c++) {
        View page = viewer.pager.getChildAt(c);
        View image = page.findViewById(R.id.imageView);
        // A ViewPager also keeps neighbouring pages as children. The page on screen is the child
        // whose left edge equals the pager's scroll offset: item 2 of a 480-pixel-wide pager sits
        // at left 960 once scrollX is 960. A page with no ImageView, such as the info page, counts
        // as ready at once.
        if (page.getLeft() == viewer.pager.getScrollX()
            && (!(image instanceof ImageView) || ((ImageView) image).getDrawable() != null)) {
          return page;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("page " + viewer.pager.getCurrentItem() + " not shown");
  }
}
