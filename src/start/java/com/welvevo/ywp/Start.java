/*
 * Boots the app inside Robolectric from a plain main method. main packs the arguments into a
 * system property and runs the single JUnit test, which reads them back, points the shadowed
 * storage at the given folder, launches the launcher activity, and then applies each remaining
 * argument as a gesture or a key, printing the screen after each. The static helpers press,
 * gesture, touch, idle and screen are shared with the tests, which call them in the same order:
 * useHost before any activity starts, then launch or startActivity, then input. Every wait idles
 * the main looper while also sleeping in real time, so other threads get real time to answer.
 */
package com.welvevo.ywp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Runs the app in Robolectric, its host, as a user starts it:
 * Start STORAGE_DIR SECONDS [KEY ...]. STORAGE_DIR stands for the device's external storage (its
 * tvapp/ holds the playlists); the splash shows, then the player; each KEY (a KEYCODE name less
 * its prefix: DPAD_DOWN, DPAD_CENTER, MENU, BACK, 0..9) is pressed as a remote sends it, or each
 * gesture (DOUBLE_TAP, LONG_PRESS, FLING_LEFT, FLING_RIGHT) made on the video, and the screen is
 * printed after it; the app, with its web admin on port 19394, then runs for SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    // A system property carries the arguments because JUnitCore creates the test class itself and
    // passes it nothing; run() splits them on the same newline.
    System.setProperty("ywp.start", String.join("\n", args));
    Result result = new JUnitCore().run(Start.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    // Exits with 0 only when the test passed, after printing every failure trace to stderr.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    // args[0] is the storage folder, args[1] the seconds to run, and the rest are the inputs, in
    // order.
    String[] args = System.getProperty("ywp.start").split("\n");
    ShadowLog.stream = System.out;
    useHost(Paths.get(args[0]).toAbsolutePath());
    Activity activity = launch();
    for (int i = 2; i < args.length; i++) {
      // A name that is not a gesture is taken as a key.
      if (!gesture(activity, args[i])) {
        press(activity, args[i]);
      }
      System.out.print("== after " + args[i] + "\n" + screen(activity));
    }

    // For example, SECONDS 30 runs for 30000 ms in 50 ms slices, each one looper time plus a real
    // sleep.
    long end = System.currentTimeMillis() + Long.parseLong(args[1]) * 1000;
    while (System.currentTimeMillis() < end) {
      idle(Duration.ofMillis(50));
    }
  }

  /**
   * What the device gives the app: its external storage, and for Android's MediaPlayer what a
   * source holds (every source plays for a day, as a live stream does).
   */
  static void useHost(Path storage) {
    ShadowEnvironment.setExternalStorageDirectory(storage);
    // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, so no source reaches its end while the app
    // runs.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0));
  }

  /**
   * Starts the app as its launcher icon does, lets the splash pass and follows it to the player.
   */
  static Activity launch() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity splash = startActivity(launch);
    // Three seconds pass before the activity that the splash started is read from its shadow and
    // built the same way.
    idle(Duration.ofSeconds(3));
    return startActivity(shadowOf(splash).getNextStartedActivity());
  }

  static Activity startActivity(Intent intent) throws Exception {
    // The class is taken from the intent's component, so any activity the intent names can be
    // built. setup takes it through create, start and resume.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    idle(Duration.ofMillis(500));
    System.out.print("== " + type.getSimpleName() + "\n" + screen(activity));
    return activity;
  }

  /**
   * Presses a remote key (a KEYCODE name less its prefix). It goes to the window in front, which
   * has the focus, through its view root, as the system hands it on; a key ends touch mode.
   */
  static void press(Activity activity, String key) throws InterruptedException {
    int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
    // Keys go to the focused window, so the front window's view root is told it has focus, and
    // touch mode is left as a real key press does.
    View window = front(activity);
    ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    // Down and up are separate events 50 ms apart, each with repeat count 0, as one short press of
    // a remote button.
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      long now = SystemClock.uptimeMillis();
      window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, code, 0));
      idle(Duration.ofMillis(50));
    }
    // The extra 500 ms let the app's reaction, such as a dialog or a player start, settle before
    // the screen is read.
    idle(Duration.ofMillis(500));
  }

  /**
   * Makes a touch gesture on the video, named like a key: DOUBLE_TAP, LONG_PRESS, FLING_LEFT or
   * FLING_RIGHT. Answers false for any other name.
   */
  static boolean gesture(Activity activity, String name) throws InterruptedException {
    View screen = activity.getWindow().getDecorView();
    // The point is three quarters across and halfway down the decor view; on a 1920 by 1080 screen
    // that is (1440, 540).
    float x = screen.getWidth() * 0.75f;
    float y = screen.getHeight() / 2f;
    int down = MotionEvent.ACTION_DOWN;
    int up = MotionEvent.ACTION_UP;
    int move = MotionEvent.ACTION_MOVE;
    float[][] points;
    switch (name) {
      case "DOUBLE_TAP":
        // Each row is {action, x, y, ms after the first}: two 50 ms taps that start 150 ms apart.
        points = new float[][] {{down, x, y, 0}, {up, x, y, 50}, {down, x, y, 150}, {up, x, y, 200}};
        break;
      case "LONG_PRESS":
        // A 1000 ms hold with no movement.
        points = new float[][] {{down, x, y, 0}, {up, x, y, 1000}};
        break;
      case "FLING_LEFT":
        // The finger moves 200 px in 40 ms, which is 5 px per ms.
        points = new float[][] {{down, x, y, 0}, {move, x - 100, y, 20}, {up, x - 200, y, 40}};
        break;
      case "FLING_RIGHT":
        points = new float[][] {{down, x, y, 0}, {move, x + 100, y, 20}, {up, x + 200, y, 40}};
        break;
      default:
        return false;
    }
    touch(activity, points);
    return true;
  }

  /**
   * Touches the screen as a touch screen does, through the activity's view root: each point is
   * {MotionEvent action, x, y, milliseconds after the first}, and the host's clock follows them.
   */
  static void touch(Activity activity, float[]... points) throws InterruptedException {
    long first = SystemClock.uptimeMillis();
    long down = first;
    for (float[] point : points) {
      // Times are offsets from the first point; the looper is idled up to each one, so every event
      // carries the clock time it claims.
      long time = first + (long) point[3];
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time - SystemClock.uptimeMillis()));
      // Every event's down time is that of the latest ACTION_DOWN, so the second tap of DOUBLE_TAP
      // begins a new gesture.
      down = point[0] == MotionEvent.ACTION_DOWN ? time : down;
      MotionEvent event = MotionEvent.obtain(down, time, (int) point[0], point[1], point[2], 0);
      event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
      activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(event);
    }
    // 400 ms after the last point let handlers that the gesture delayed run before the caller
    // checks the screen.
    idle(Duration.ofMillis(400));
  }

  /**
   * The decor view of the window in front: an open dialog's, else the activity's.
   */
  static View front(Activity activity) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The latest dialog may already be dismissed, so isShowing decides, and a closed dialog falls
    // back to the activity.
    return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
  }

  /**
   * Lets the main looper run for the given time, with the host's clock going as fast as the real
   * one, so that other threads' messages arrive as they would on a device.
   */
  static void idle(Duration duration) throws InterruptedException {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // Slices are at most 50 ms: 120 ms idles 50, 50 and then 20, and sleeps the same amounts in
    // real time.
    for (long left = duration.toMillis(); left > 0; left -= 50) {
      looper.idleFor(Duration.ofMillis(Math.min(50, left)));
      Thread.sleep(Math.min(50, left));
    }
  }

  /**
   * The texts of the visible views, one a line ("*" marks the focused view, ">" a selected one,
   * "[x]" a checked one), then an open dialog's title and texts.
   */
  static String screen(Activity activity) {
    StringBuilder text = new StringBuilder();
    texts(activity.getWindow().getDecorView(), "  ", text);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      // The open dialog must be an AlertDialog for its title to be read.
      text.append("  dialog: ").append(shadowOf((AlertDialog) dialog).getTitle()).append('\n');
      texts(dialog.getWindow().getDecorView(), "    ", text);
    }
    return text.toString();
  }

  private static void texts(View view, String indent, StringBuilder text) {
    // A view that is not visible hides its whole subtree, so the walk stops there.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Views with empty text are left out. A view that is both focused and selected gets "* > ".
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      String marks = (view.isFocused() ? "* " : "") + (view.isSelected() ? "> " : "")
          + (view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "");
      text.append(indent).append(marks).append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Children are visited depth-first in layout order; every line of one window shares the same
      // indent.
      for (int i = 0; i < group.getChildCount(); i++) {
        texts(group.getChildAt(i), indent, text);
      }
    }
  }
}
