/*
 * Checks start-up: the splash that the launch intent opens, its hand-off to PlayerActivity,
 * leaving during the splash, and that reading a playlist closes its file. It uses Start's helpers,
 * so activities start in the same order as they do when Start runs the app.
 */
package com.welvevo.ywp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvevo.ywp.activities.PlayerActivity;
import com.welvevo.ywp.activities.SplashActivity;
import com.welvevo.ywp.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

public class StartTest extends PlayerTestBase {
  @Test
  public void splashShowsVersionThenPlayerListsStoragePlaylists() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.welvevo.ywp");
    Activity splash = Start.startActivity(launch);
    // The splash shows only its version line.
    assertEquals("  1.0\n", Start.screen(splash));

    Start.idle(Duration.ofSeconds(3));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    activity = Start.startActivity(next);
    // The player opens on News with the first row selected; the three Live lines show as one
    // channel.
    assertEquals("  News\n  > 001   Live\n  002   Broken\n  003   Solo\n", Start.screen(activity));
  }

  @Test
  public void backDuringTheSplashLeavesWithoutStartingThePlayer() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.welvevo.ywp");
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
    // BACK finishes the splash; the test then drives it to destroyed, as the system would, and
    // checks that nothing starts within three seconds.
    Start.press(splash.get(), "BACK");
    assertTrue(splash.get().isFinishing());
    // The system destroys a finished activity.
    splash.pause().stop().destroy();
    Start.idle(Duration.ofSeconds(3));
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
  }

  @Test
  public void readingAPlaylistLeavesTheFileClosed() throws Exception {
    File news = new File(folder.getRoot(), "tvapp/News.txt");
    assertTrue(FileUtils.readTextFile(news).startsWith("Live,http://"));
    int open = 0;
    // Counts this process's open descriptors that resolve to the playlist, which needs a /proc
    // file system such as Linux has.
    for (File handle : new File("/proc/self/fd").listFiles()) {
      if (handle.getCanonicalPath().equals(news.getCanonicalPath())) open++;
    }
    assertEquals(0, open);
  }
}
