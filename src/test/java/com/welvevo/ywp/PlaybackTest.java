/*
 * Drives PlayerActivity with remote keys and checks which source each player backend received,
 * reading the players' log lines through the base class. A closed hold latch keeps the loopback
 * server from answering, so the switch panel can be seen before preparation; each test opens it
 * before idling again.
 */
package com.welvevo.ywp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PlaybackTest extends PlayerTestBase {
  @Test
  public void httpStreamPlaysAndPanelHidesWhenPrepared() throws Exception {
    startPlayer();
    // With the server held, preparation cannot finish, so the switch panel stays up for the checks
    // below.
    hold = new CountDownLatch(1);
    press("DPAD_CENTER");
    assertEquals("Live [1 / 3]", panel());
    assertTrue(shown(R.id.changingChannelPanel));
    assertEquals("http://" + base + "live.ts", lastPlayed());
    hold.countDown();
    Start.idle(Duration.ofMillis(800));
    assertNull(panel());
  }

  @Test
  public void p2pStreamPlaysWhatForceTvServes() throws Exception {
    startPlayer();
    press("DPAD_CENTER", "DPAD_RIGHT");
    Start.idle(Duration.ofMillis(500));
    // The p2p engine logs both the p2p address it was given and the http address it returned, and
    // the player then opens the http one.
    assertTrue(log("ForceTV").contains("setURL p2p://" + base + "live.ts -> http://" + base + "live.ts"));
    assertEquals("http://" + base + "live.ts", lastPlayed());
    assertNull(panel());
  }

  @Test
  public void vjmsStreamPlaysTheAddressVjPlayerReports() throws Exception {
    startPlayer();
    press("DPAD_CENTER");
    // Counted once the first source has played, so the vjms switch must add exactly one data
    // source.
    int count = played().size();
    press("DPAD_LEFT");
    Start.idle(Duration.ofMillis(500));
    assertTrue(log("VJPlayer").contains("setURL vjms://" + base + "live.ts"));
    assertEquals(count + 1, played().size());
    assertEquals("http://" + base + "live.ts", lastPlayed());
    assertNull(panel());
  }

  @Test
  public void streamThatCannotOpenLeavesThePanelWithTheError() throws Exception {
    startPlayer();
    press("DPAD_DOWN", "DPAD_CENTER");
    assertEquals("http://" + base + "missing.ts", lastPlayed());
    // missing.ts answers 404, and the panel keeps the error text instead of hiding.
    assertEquals("Could not play the current stream", panel());
  }

  @Test
  public void changedSettingsReplayTheChannelWithNewOptionsAndBackend() throws Exception {
    List<ShadowMediaPlayer> androidPlayers = new ArrayList<>();
    // Records every Android MediaPlayer shadow that is created, to show the second backend is the
    // one used.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> androidPlayers.add(shadow));
    startPlayer();
    press("DPAD_CENTER", "MENU", "DPAD_DOWN", "DPAD_CENTER", "BACK");
    assertEquals(2, played().size());
    List<String> options = log("IjkMediaPlayer");
    // indexOf finds the first matching line, so mediacodec=1 logged after mediacodec=0 shows the
    // replay used the changed option.
    assertTrue(options.indexOf("setOption 4 mediacodec=1") > options.indexOf("setOption 4 mediacodec=0"));

    press("MENU");
    ((Spinner) activity.findViewById(R.id.settings_player)).setSelection(1);
    press("BACK");
    Start.idle(Duration.ofMillis(300));
    // Still 2, because the Android backend plays the channel and IjkMediaPlayer logs no new data
    // source.
    assertEquals(2, played().size());
    assertEquals(1, androidPlayers.size());
    assertEquals(DataSource.toDataSource(activity, Uri.parse("http://" + base + "live.ts")),
        androidPlayers.get(0).getDataSource());
    assertEquals(ShadowMediaPlayer.State.STARTED, androidPlayers.get(0).getState());
    assertNull(panel());
  }

  @Test
  public void leavingP2pAndVjmsChannelsStopsTheirEngines() throws Exception {
    startPlayer();
    press("DPAD_CENTER", "DPAD_RIGHT", "DPAD_RIGHT");
    // Two right presses move on from the p2p source, so the p2p engine is stopped.
    assertTrue(log("ForceTV").contains("stopP2P"));
    press("DPAD_RIGHT");
    assertTrue(log("VJPlayer").contains("stop"));
    assertTrue(log("VJPlayer").contains("_release"));
  }
}
