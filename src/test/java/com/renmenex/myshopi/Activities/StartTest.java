package com.renmenex.myshopi.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renmenex.testing.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void freshInstallChoosesLanguageThenOpensTheBelgianHome() throws Exception {
    Activity language = AppRun.launch();
    assertEquals(Language.class, language.getClass());
    Activity home = AppRun.followFrom(AppRun.clickListItem(language, "Belgique (Français)"));
    assertEquals(Landing.class, home.getClass());
    System.out.println(AppRun.texts(home.getWindow().getDecorView()));
  }
}
