/*
 * Checks that switching the country in the settings from France to Belgium (Dutch) changes the
 * stored products zone from 3 to 2.
 */
package com.renmenex.myshopi.dataAccess;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.myshopi.locale.ParameterKey;
import com.renmenex.myshopi.locale.Parameters;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

  /** Choosing another country in the settings copies that country's products database again. */
  @Test
  public void anotherCountryCopiesItsProductsDatabase() throws Exception {
    Activity lists = AppRun.launchIn("France");
    assertEquals("3", Parameters.getString(ParameterKey.productsDBZoneID));
    Activity settings = AppRun.openFromDrawer(lists, "Settings");
    AppRun.tapText(settings, "Language : France");
    // The zone is read only after the screen started by the choice has been followed.
    AppRun.followFrom(AppRun.clickListItem(AppRun.follow(), "België (Nederlands)"));
    assertEquals("2", Parameters.getString(ParameterKey.productsDBZoneID));
  }
}
