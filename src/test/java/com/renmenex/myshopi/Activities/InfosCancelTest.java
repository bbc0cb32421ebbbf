/*
 * Checks that cancelling a product being created adds nothing to CategoryCache, even after the
 * user chose No photo in the image dialog.
 */
package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.myshopi.Activities.Helpers.Tab_Fragments;
import com.renmenex.myshopi.R;
import com.renmenex.myshopi.cache.CategoryCache;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfosCancelTest {

  @Test
  public void aNewProductLeftByCancelIsNotKeptEvenAfterChoosingNoPhoto() throws Exception {
    Tab_Fragments list = CreateListTest.openNewList("Corner Market");
    AppRun.tapText(list, "PRODUCTS");
    // This count is the baseline that cancelling must leave unchanged.
    int products = CategoryCache.getCategories().size();
    AppRun.clickMenu(list, "Create");
    AppRun.clickDialog("Create a product");
    Activity infos = AppRun.follow();
    AppRun.typeInto(infos, R.id.editText_Name, "Dish brush");
    infos.findViewById(R.id.layout_Image).performClick();
    // Choosing No photo is an extra step that must not save the new product on its own.
    AppRun.clickDialog("No photo");
    AppRun.tapText(infos, "Cancel");
    AppRun.returnTo(list, infos);
    assertEquals(products, CategoryCache.getCategories().size());
  }
}
