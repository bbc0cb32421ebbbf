/*
 * Runs the app under Robolectric as a console program. main hands the single test to JUnit. launch
 * starts the stub server and walks from the launcher activity through at most four started
 * screens. For each screen, dump prints the visible views that have an id or text, and draw
 * renders the window to a PNG. dump and draw are static so another launcher can reuse them on any
 * activity.
 */
package com.renmenex.myshopi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renmenex.stubserver.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the stand-in server, then the launcher activity under Robolectric, following the
 * screens it opens; prints what each screen holds and draws it to target/screens/N-Name.png.
 * Run: mvn -q test-compile exec:exec@run-app (not picked up by surefire: its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the text and pictures of the screens
public class LaunchApp {
  public static void main(String[] args) {
    // Going through JUnit lets the Robolectric runner set up the Android environment, which a
    // plain main would lack.
    Result r = JUnitCore.runClasses(LaunchApp.class);
    r.getFailures().forEach(f -> System.err.println(f.getTrace()));
    // The exit code is 0 only when the test passed, so a calling script can tell a failed launch.
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    StubServer.ensureStarted();
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    // Stops after four screens or when a screen starts nothing, so screens that keep opening
    // others cannot loop forever.
    for (int screen = 1; next != null && screen <= 4; screen++) {
      // The started intent names its component, so its class is loaded by name and built with that
      // same intent, keeping its data and extras.
      Class<?> cls = Class.forName(next.getComponent().getClassName());
      @SuppressWarnings("unchecked")
      Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, next).setup().get();
      // Waits up to 50 × 100 ms = 5 s for the screen to start another one, idling the main looper
      // so posted work runs. A screen that starts nothing is dumped only after the full wait.
      for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      System.out.println("== screen " + screen + ": " + cls.getSimpleName() + ", title: " + activity.getTitle());
      dump(activity.getWindow().getDecorView(), "  ");
      draw(activity, screen + "-" + cls.getSimpleName());
      // Takes the recorded intent off the queue; null ends the loop.
      next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
  }

  static void draw(Activity activity, String name) {
    try {
      View root = activity.getWindow().getDecorView();
      // A window not yet laid out has width or height 0, and a bitmap needs at least 1 pixel each
      // way, so both sizes are clamped to 1.
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File file = new File("target/screens", name + ".png");
      file.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("  (picture: " + file + ")");
    } catch (Exception e) {
      System.out.println("  (no picture: " + e + ")");
    }
  }

  static void dump(View v, String indent) {
    // A view that is not visible is skipped together with all its children.
    if (v.getVisibility() != View.VISIBLE) return;
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
        : v.getContentDescription() != null ? " [" + v.getContentDescription() + "]" : "";
    // A view without an id has a negative id (View.NO_ID), so only a positive id is printed.
    String id = v.getId() > 0 ? " #" + safeName(v) : "";
    // Only views with an id or text get a line and deepen the indent. Bare containers pass the
    // same indent to their children, which keeps the printed tree short.
    if (!text.isEmpty() || !id.isEmpty()) {
      System.out.println(indent + v.getClass().getSimpleName() + id + text);
      indent = indent + "  ";
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
    }
  }

  /**
   * An id with no resource entry makes the lookup throw, and the id is then printed in hex, for
   * example 0x7f0a0012 as "7f0a0012".
   */
  private static String safeName(View v) {
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (Exception e) {
      return Integer.toHexString(v.getId());
    }
  }
}
