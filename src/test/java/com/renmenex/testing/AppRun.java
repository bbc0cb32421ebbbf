package com.renmenex.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.renmenex.stubserver.StubServer;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user does, for the tests: the stand-in server, the launcher activity, the screens it opens (each
 * started with the intent the app gave), taps on what a screen shows. The app keeps static state, so each test class
 * runs in its own JVM (surefire: reuseForks=false).
 */
public final class AppRun {

  private AppRun() {
  }

  /** Starts the stand-in server and the launcher activity; follows the screens until one waits for the user. */
  public static Activity launch() throws Exception {
    StubServer.ensureStarted();
    // The device's id, which a real device has from the start.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
        "5f2b1c9a7e3d4e60");
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    return followFrom(start(launch));
  }

  /** A fresh install: launch, then choose the country and language shown under this name. */
  public static Activity launchIn(String countryName) throws Exception {
    Activity language = launch();
    return followFrom(clickListItem(language, countryName));
  }

  /** Starts an activity with the given intent, created, started, resumed and visible. */
  public static Activity start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
    idle();
    return controller.get();
  }

  /** Waits (up to 10 s) until the app starts another activity, and returns its intent, or null. */
  public static Intent nextStarted() throws Exception {
    for (int i = 0; i < 200; i++) {
      idle();
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      Thread.sleep(50);
    }
    return null;
  }

  /** Starts the screen the app opened next; fails when it opened none. */
  public static Activity follow() throws Exception {
    Intent next = nextStarted();
    assertNotNull("no screen was opened", next);
    return start(next);
  }

  /** Follows the screens a screen opens by itself (the splash) until one stays. */
  public static Activity followFrom(Activity current) throws Exception {
    while (current.getClass().getSimpleName().equals("SplashScreen")) {
      current = follow();
    }
    return current;
  }

  /** Runs what the main thread has to do, and lets worker threads post their results. */
  public static void idle() throws InterruptedException {
    for (int i = 0; i < 3; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps the row of the first list or grid on screen whose text contains the given text; returns the next screen. */
  public static Activity clickListItem(Activity activity, String text) throws Exception {
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) v;
        for (int i = 0; i < list.getChildCount(); i++) {
          if (texts(list.getChildAt(i)).contains(text)) {
            int position = list.getFirstVisiblePosition() + i;
            list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            return follow();
          }
        }
      }
    }
    throw new AssertionError("no row shows \"" + text + "\" on " + activity.getClass().getSimpleName());
  }

  /** Every text the view shows (itself and its children), one string. */
  public static String texts(View v) {
    StringBuilder out = new StringBuilder();
    for (View child : views(v)) {
      if (child instanceof TextView && child.isShown()) {
        out.append(((TextView) child).getText()).append('\n');
      }
    }
    return out.toString();
  }

  /** The view and all its descendants. */
  public static List<View> views(View root) {
    List<View> out = new ArrayList<>();
    out.add(root);
    if (root instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) root;
      for (int i = 0; i < g.getChildCount(); i++) {
        out.addAll(views(g.getChildAt(i)));
      }
    }
    return out;
  }
}
