package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherZoneStartTest {

  @Test
  public void choosingAnotherCountryOpensTheListsScreen() throws Exception {
    Activity home = AppRun.launchIn("France");
    assertEquals(ShoppingLists.class, home.getClass());
  }
}
