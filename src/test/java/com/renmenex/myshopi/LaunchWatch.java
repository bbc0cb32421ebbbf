package com.renmenex.myshopi;

import android.app.Activity;
import com.renmenex.myshopi.Services.WatchTest;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the watch app as its user does: the stand-in server and the phone app with a list of its own (Corner Market,
 * with Cheese), then the watch comes in range of the phone and its launcher screen starts; prints what the watch shows
 * and draws it to target/screens/watch-Name.png.
 * Run: mvn -q test-compile exec:exec@run-watch (not picked up by surefire: its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchWatch {
  public static void main(String[] args) {
    Result r = JUnitCore.runClasses(LaunchWatch.class);
    r.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    Activity watch = WatchTest.watchShowingAList("chee", "Cheese");
    System.out.println("== watch: " + watch.getClass().getSimpleName() + ", title: " + watch.getTitle());
    LaunchApp.dump(watch.getWindow().getDecorView(), "  ");
    LaunchApp.draw(watch, "watch-" + watch.getClass().getSimpleName());
  }
}
