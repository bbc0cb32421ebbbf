package com.renmenex.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.TextView;
import com.renmenex.stubserver.StubServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

  /** The controllers of the activities started here, to pause, resume and destroy them later. */
  private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

  /** Starts the stand-in server and the launcher activity; follows the screens until one waits for the user. */
  public static Activity launch() throws Exception {
    StubServer.ensureStarted();
    // The device's id, which a real device has from the start.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
        "5f2b1c9a7e3d4e60");
    // OpenGL ES 2.0, which every device the app runs on has (the maps need it).
    android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
    gl.reqGlEsVersion = 0x20000;
    shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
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
    CONTROLLERS.put(controller.get(), controller);
    idle();
    return controller.get();
  }

  /** Turns the device: the screen is destroyed and made again, as on a rotation; returns the new one. */
  public static Activity recreate(Activity activity) throws Exception {
    ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
    controller.recreate();
    CONTROLLERS.put(controller.get(), controller);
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

  /** Taps the row of the first list or grid on screen whose text contains the given text (no new screen expected). */
  public static void tapRow(Activity activity, String text) throws Exception {
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof AdapterView && v.isShown()) {
        AdapterView<?> list = (AdapterView<?>) v;
        for (int i = 0; i < list.getChildCount(); i++) {
          if (texts(list.getChildAt(i)).contains(text)) {
            int position = list.getFirstVisiblePosition() + i;
            list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            idle();
            return;
          }
        }
      }
    }
    throw new AssertionError("no row shows \"" + text + "\" on " + activity.getClass().getSimpleName());
  }

  /** Long-presses the shown text (the nearest view that reacts to a long press) and taps this entry of the menu it opens. */
  public static void longPressText(Activity activity, String text, String menuEntry) throws Exception {
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
        View target = v;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
          target = (View) target.getParent();
        }
        target.performLongClick();
        idle();
        if (menuEntry != null) {
          clickDialog(menuEntry);
        }
        return;
      }
    }
    throw new AssertionError("no text \"" + text + "\" shown on " + activity.getClass().getSimpleName());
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

  /**
   * Taps the options-menu entry with this title in the screen's action bar (an icon on the bar or an entry of its
   * overflow), as the bar does: an entry with an action view (search) expands it.
   */
  public static void clickMenu(Activity activity, String title) throws Exception {
    idle();
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof ActionMenuView) {
        MenuBuilder menu = (MenuBuilder) ((ActionMenuView) v).getMenu();
        for (int i = 0; i < menu.size(); i++) {
          MenuItem item = menu.getItem(i);
          if (item.isVisible() && title.contentEquals(String.valueOf(item.getTitle()))) {
            menu.performItemAction(item, 0);
            idle();
            return;
          }
        }
      }
    }
    throw new AssertionError("no menu entry \"" + title + "\" on " + activity.getClass().getSimpleName());
  }

  /** Taps the shown text (exactly this text): the nearest view that reacts to a tap, it or a parent. */
  public static void tapText(Activity activity, String text) throws Exception {
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
        View target = v;
        // A check box reacts to a tap by itself (it toggles).
        while (!target.hasOnClickListeners() && !(target instanceof android.widget.CompoundButton)
            && target.getParent() instanceof View) {
          target = (View) target.getParent();
        }
        target.performClick();
        idle();
        return;
      }
    }
    throw new AssertionError("no text \"" + text + "\" shown on " + activity.getClass().getSimpleName());
  }

  /**
   * Comes back to an earlier screen after the one above it finished (back, or its own finish()): destroys the finished
   * one, hands the earlier one the result it asked for (when it started the other for a result) and resumes it.
   */
  public static Activity returnTo(Activity previous, Activity finished) throws Exception {
    if (!finished.isFinishing()) {
      finished.onBackPressed();
    }
    CONTROLLERS.remove(finished).pause().stop().destroy();
    Intent asked = askedForResult(finished.getIntent());
    if (asked != null) {
      shadowOf(previous).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
    CONTROLLERS.get(previous).pause().stop().restart().resume();
    idle();
    return previous;
  }

  /** Types the text into the field that has the focus (replacing what it holds), as the keyboard does. */
  public static void type(Activity activity, String text) throws Exception {
    View focused = activity.getWindow().getDecorView().findFocus();
    if (!(focused instanceof android.widget.EditText)) {
      throw new AssertionError("no text field has the focus on " + activity.getClass().getSimpleName() + ": " + focused);
    }
    ((android.widget.EditText) focused).setText(text);
    idle();
  }

  /** Taps the text field with this id (it takes the focus) and types the text into it, replacing what it holds. */
  public static void typeInto(Activity activity, int fieldId, String text) throws Exception {
    View field = activity.findViewById(fieldId);
    field.requestFocus();
    field.performClick();
    type(activity, text);
  }

  /** Picks the entry showing this text in the drop-down (spinner) with this id. */
  public static void pick(Activity activity, int spinnerId, String entry) throws Exception {
    android.widget.Spinner spinner = (android.widget.Spinner) activity.findViewById(spinnerId);
    for (int i = 0; i < spinner.getCount(); i++) {
      if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
        spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        idle();
        if (spinner.getSelectedItemPosition() != i) {
          throw new AssertionError("the drop-down did not take \"" + entry + "\"");
        }
        return;
      }
    }
    throw new AssertionError("no entry \"" + entry + "\" in the drop-down of " + activity.getClass().getSimpleName());
  }

  /** Presses the keyboard's action key (Done, Search...) on the field that has the focus. */
  public static void pressAction(Activity activity, int imeAction) throws Exception {
    ((TextView) activity.getWindow().getDecorView().findFocus()).onEditorAction(imeAction);
    idle();
  }

  /**
   * The intent that asked for the result of the screen started with this intent (itself, or with
   * FLAG_ACTIVITY_FORWARD_RESULT the one of the same screen that was started for a result), or null.
   */
  private static Intent askedForResult(Intent intent) throws Exception {
    Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
    java.lang.reflect.Field mapField = instrumentation.getClass().getDeclaredField("intentRequestCodeMap");
    mapField.setAccessible(true);
    Map<?, ?> started = (Map<?, ?>) mapField.get(instrumentation);
    boolean forward = (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0;
    for (Map.Entry<?, ?> e : started.entrySet()) {
      Intent key = ((Intent.FilterComparison) e.getKey()).getIntent();
      java.lang.reflect.Field code = e.getValue().getClass().getDeclaredField("requestCode");
      code.setAccessible(true);
      boolean same = forward ? intent.getComponent().equals(key.getComponent())
          : key.filterEquals(intent);
      if (same && code.getInt(e.getValue()) >= 0) {
        return key;
      }
    }
    return null;
  }

  /** Taps the entry or the button with this text in the alert dialog shown last. */
  public static void clickDialog(String text) throws Exception {
    android.app.AlertDialog alert = (android.app.AlertDialog) dialog();
    assertNotNull("no dialog is shown", alert);
    android.widget.ListView entries = alert.getListView();
    for (int i = 0; entries != null && i < entries.getCount(); i++) {
      if (text.contentEquals(String.valueOf(entries.getItemAtPosition(i)))) {
        entries.performItemClick(entries.getChildAt(i), i, entries.getItemIdAtPosition(i));
        idle();
        return;
      }
    }
    for (int which : new int[] {android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEGATIVE,
        android.app.AlertDialog.BUTTON_NEUTRAL}) {
      if (alert.getButton(which) != null && alert.getButton(which).isShown()
          && text.contentEquals(alert.getButton(which).getText())) {
        alert.getButton(which).performClick();
        idle();
        return;
      }
    }
    throw new AssertionError("no entry or button \"" + text + "\" in the dialog: " + texts(alert.getWindow().getDecorView()));
  }

  /** Waits (up to 10 s, letting worker threads finish) until a dialog is shown, and returns it. */
  public static android.app.Dialog awaitDialog() throws Exception {
    for (int i = 0; i < 200; i++) {
      idle();
      if (dialog() != null && dialog().isShowing()) {
        return dialog();
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog was shown");
  }

  /** The dialog shown last (alert or other), or null. */
  public static android.app.Dialog dialog() {
    return org.robolectric.shadows.ShadowDialog.getLatestDialog();
  }

  /** Opens the screen's navigation drawer as a swipe does: the drawer moves only while the screen is drawn. */
  public static void openDrawer(Activity activity) throws Exception {
    DrawerLayout drawer = null;
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof DrawerLayout) {
        drawer = (DrawerLayout) v;
        break;
      }
    }
    assertNotNull("no drawer on " + activity.getClass().getSimpleName(), drawer);
    drawer.openDrawer(Gravity.START);
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
        Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.START); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      root.draw(new Canvas(bitmap));
    }
    if (!drawer.isDrawerOpen(Gravity.START)) {
      throw new AssertionError("the drawer did not open");
    }
  }

  /**
   * Runs a test class as a second device: a fresh install of the app in a JVM of its own, whose app talks to the
   * stand-in server of this process. Each "name=value" is handed to it as a system property. Fails when its tests
   * fail; returns what it printed.
   */
  public static String runOnSecondDevice(Class<?> testClass, String... properties) throws Exception {
    List<String> command = new ArrayList<>();
    command.add(java.nio.file.Paths.get(System.getProperty("java.home"), "bin", "java").toString());
    for (String name : System.getProperties().stringPropertyNames()) {
      if (name.startsWith("robolectric.") || name.equals("maven.repo.local") || name.equals("java.io.tmpdir")) {
        command.add("-D" + name + "=" + System.getProperty(name));
      }
    }
    command.add("-D" + StubServer.ELSEWHERE + "=true");
    for (String property : properties) {
      command.add("-D" + property);
    }
    command.add("-cp");
    command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
    command.add("org.junit.runner.JUnitCore");
    command.add(testClass.getName());
    Process device = new ProcessBuilder(command).redirectErrorStream(true).start();
    java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = device.getInputStream().read(buffer)) > 0; ) {
      printed.write(buffer, 0, n);
    }
    String output = printed.toString("UTF-8");
    System.out.println("---- second device (" + testClass.getSimpleName() + ") ----\n" + output + "---- end of second device");
    if (device.waitFor() != 0) {
      throw new AssertionError("the second device failed: " + output.substring(Math.max(0, output.indexOf("There w"))));
    }
    return output;
  }

  /** The titles of the options-menu entries shown on the screen (its action bar and overflow), one per line. */
  public static String menuTitles(Activity activity) throws Exception {
    idle();
    StringBuilder out = new StringBuilder();
    for (View v : views(activity.getWindow().getDecorView())) {
      if (v instanceof ActionMenuView) {
        MenuBuilder menu = (MenuBuilder) ((ActionMenuView) v).getMenu();
        for (int i = 0; i < menu.size(); i++) {
          if (menu.getItem(i).isVisible()) {
            out.append(menu.getItem(i).getTitle()).append('\n');
          }
        }
      }
    }
    return out.toString();
  }

  /** Lets the screen's view animations play to their end (and their end listeners run): draws it frame by frame for a second. */
  public static void playAnimations(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      root.draw(new Canvas(bitmap));
    }
    idle();
  }

  /** Opens the navigation drawer and taps its entry with this text; returns the screen it opens. */
  public static Activity openFromDrawer(Activity activity, String entry) throws Exception {
    openDrawer(activity);
    tapText(activity, entry);
    return follow();
  }

  /** A finger drags a shown row of the list from one place to another (down on it, a few moves, up on the other). */
  public static void dragRow(android.widget.AbsListView list, int from, int to) throws Exception {
    float x = list.getWidth() / 4f;
    float y0 = (list.getChildAt(from).getTop() + list.getChildAt(from).getBottom()) / 2f;
    float y1 = (list.getChildAt(to).getTop() + list.getChildAt(to).getBottom()) / 2f;
    long down = android.os.SystemClock.uptimeMillis();
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
    for (int step = 1; step <= 5; step++) {
      list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20, android.view.MotionEvent.ACTION_MOVE,
          x, y0 + (y1 - y0) * step / 5, 0));
    }
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 120, android.view.MotionEvent.ACTION_UP, x, y1, 0));
    idle();
  }
}
