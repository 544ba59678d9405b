package com.welvevo.ywp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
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

import java.nio.file.Paths;
import java.time.Duration;

/**
 * Runs the app in Robolectric, its host, as a user starts it:
 * Start STORAGE_DIR SECONDS [KEY ...]. STORAGE_DIR stands for the device's external storage (its
 * tvapp/ holds the playlists); the splash shows, then the player; each KEY (a KEYCODE name less
 * its prefix: DPAD_DOWN, DPAD_CENTER, MENU, BACK, 0..9) is pressed as a remote sends it and the
 * screen is printed after it; the app, with its web admin on port 19394, then runs for SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    System.setProperty("ywp.start", String.join("\n", args));
    Result result = new JUnitCore().run(Start.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    String[] args = System.getProperty("ywp.start").split("\n");
    ShadowLog.stream = System.out;
    ShadowEnvironment.setExternalStorageDirectory(Paths.get(args[0]).toAbsolutePath());
    // Android's MediaPlayer asks its host for what a source holds: every source is a stream.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(-1, 0));

    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity activity = startActivity(launch);
    idle(Duration.ofSeconds(3));
    Intent next = shadowOf(activity).getNextStartedActivity();
    activity = startActivity(next);

    for (int i = 2; i < args.length; i++) {
      int code = KeyEvent.keyCodeFromString("KEYCODE_" + args[i]);
      // The key goes to the window in front, which has the focus, through its view root, as the
      // system hands it on; a key ends touch mode.
      Dialog dialog = ShadowDialog.getLatestDialog();
      View window = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
      ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
      InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
      for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, code, 0));
        idle(Duration.ofMillis(50));
      }
      idle(Duration.ofMillis(500));
      System.out.println("== after " + args[i]);
      printScreen(activity);
    }

    long end = System.currentTimeMillis() + Long.parseLong(args[1]) * 1000;
    while (System.currentTimeMillis() < end) {
      idle(Duration.ofMillis(50));
    }
  }

  private static Activity startActivity(Intent intent) throws Exception {
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    idle(Duration.ofMillis(500));
    System.out.println("== " + type.getSimpleName());
    printScreen(activity);
    return activity;
  }

  /**
   * Lets the main looper run for the given time, with the host's clock going as fast as the real
   * one, so that other threads' messages arrive as they would on a device.
   */
  private static void idle(Duration duration) throws InterruptedException {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    for (long left = duration.toMillis(); left > 0; left -= 50) {
      looper.idleFor(Duration.ofMillis(Math.min(50, left)));
      Thread.sleep(Math.min(50, left));
    }
  }

  private static void printScreen(Activity activity) {
    printTexts(activity.getWindow().getDecorView(), "  ");
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle());
      printTexts(dialog.getWindow().getDecorView(), "    ");
    }
  }

  private static void printTexts(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      String marks = (view.isFocused() ? "* " : "") + (view.isSelected() ? "> " : "")
          + (view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "");
      System.out.println(indent + marks + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i), indent);
      }
    }
  }
}
