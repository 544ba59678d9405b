package com.welvevo.ywp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welvevo.ywp.activities.PlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends PlayerTestBase {
  @Test
  public void splashShowsVersionThenPlayerListsStoragePlaylists() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.welvevo.ywp");
    Activity splash = Start.startActivity(launch);
    assertEquals("  1.0\n", Start.screen(splash));

    Start.idle(Duration.ofSeconds(3));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    activity = Start.startActivity(next);
    assertEquals("  News\n  > 001   Live\n  002   Broken\n  003   Solo\n", Start.screen(activity));
  }
}
