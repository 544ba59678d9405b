/*
 * Tests the player's remote control and touch handling on the base class's News playlist: moving
 * and wrapping in the channel list, switching categories, cycling a channel's sources, typing
 * numbers, gestures, the settings panel, the exit dialog and the speed label. Each test starts the
 * player, presses keys or makes gestures through the helpers, and checks the list, the panel or
 * the last data source that IjkMediaPlayer was given.
 */
package com.welvevo.ywp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.TrafficStats;
import android.os.Process;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.util.NetUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class RemoteTest extends PlayerTestBase {
  private ListView rows() {
    return list().findViewById(R.id.lstChannels);
  }

  private String categoryName(int index) {
    return PlaylistRepository.instance.playlists.get(index).name;
  }

  @Test
  public void channelListMovesWrapsPlaysAndReturns() throws Exception {
    startPlayer();
    // Up from the first of three rows wraps to row 2, and down from there wraps back to row 0.
    press("DPAD_UP");
    assertEquals(2, rows().getSelectedItemPosition());
    press("DPAD_DOWN");
    assertEquals(0, rows().getSelectedItemPosition());
    press("DPAD_DOWN", "DPAD_CENTER");
    assertEquals("http://" + base + "missing.ts", lastPlayed());
    // hidden is the list's own flag, checked beside isShown.
    assertTrue(list().hidden);
    assertFalse(list().isShown());

    press("DPAD_CENTER");
    assertTrue(list().isShown());
    // Held so the panel is still up after the tap.
    hold = new CountDownLatch(1);
    tap(rows().getChildAt(0));
    assertEquals("Live [1 / 3]", panel());
    assertFalse(list().isShown());
    hold.countDown();

    // While the list is hidden, up goes to the next number and down to the previous one, with
    // wrap: Live goes up to Broken, then down twice through Live to Solo, which is row 2.
    press("DPAD_UP");
    assertEquals("http://" + base + "missing.ts", lastPlayed());
    press("DPAD_DOWN", "DPAD_DOWN");
    assertEquals("http://" + base + "live.ts", lastPlayed());
    assertEquals(2, rows().getSelectedItemPosition());
  }

  @Test
  public void categoriesSwitchWithWrapAndHidingReturnsToLastPick() throws Exception {
    playlist("Sport", "Ball,http://" + base + "live.ts\n");
    startPlayer();
    assertEquals(3, PlaylistRepository.instance.playlists.size());
    assertEquals(categoryName(0), category());
    // Right wraps from the last playlist back to the first, without passing Favorites, while left
    // from the first reaches Favorites.
    press("DPAD_RIGHT");
    assertEquals(categoryName(1), category());
    press("DPAD_RIGHT", "DPAD_RIGHT");
    assertEquals(categoryName(0), category());
    press("DPAD_LEFT");
    assertEquals("Favorites", category());
    press("DPAD_RIGHT", "DPAD_CENTER");
    String picked = lastPlayed();
    // Up then down returns to the channel played, which holds only if the channel keys follow the
    // category last played from, not the one last browsed.
    press("DPAD_CENTER", "DPAD_RIGHT", "BACK", "DPAD_UP", "DPAD_DOWN");
    assertEquals(picked, lastPlayed());

    press("DPAD_CENTER");
    tap(list().findViewById(R.id.btnNextCategory));
    assertEquals(categoryName(2), category());
    tap(list().findViewById(R.id.btnNextCategory));
    assertEquals(categoryName(0), category());
    tap(list().findViewById(R.id.btnPrevCategory));
    assertEquals("Favorites", category());
  }

  @Test
  public void leftAndRightCycleTheSourcesOfTheCurrentChannel() throws Exception {
    startPlayer();
    press("DPAD_CENTER");
    hold = new CountDownLatch(1);
    press("DPAD_RIGHT");
    // Right goes from source 1 to 2; two lefts go back to 1 and then wrap to 3.
    assertEquals("Live [2 / 3]", panel());
    assertEquals("http://" + base + "live.ts", lastPlayed());
    press("DPAD_LEFT", "DPAD_LEFT");
    assertEquals("Live [3 / 3]", panel());
    hold.countDown();

    // With the list open again, left and right start no new data source.
    press("DPAD_CENTER", "DPAD_UP", "DPAD_UP");
    int count = played().size();
    press("DPAD_RIGHT", "DPAD_LEFT");
    assertEquals(count, played().size());
  }

  @Test
  public void digitsPickAChannelByNumber() throws Exception {
    startPlayer();
    TextView number = activity.findViewById(R.id.labSwitchNumber);
    press("1", "2");
    // Digits fill a three-digit number with leading zeros, so 1 and 2 show 012. After three digits
    // the next one starts over, so 3 completes 123 and 4 shows 004.
    assertEquals("012", number.getText().toString());
    press("3", "4");
    assertEquals("004", number.getText().toString());
    press("DPAD_UP");
    assertFalse(number.isShown());

    // Number 0 picks no channel, so nothing plays; 2 with ENTER plays channel 002, Broken.
    press("0", "DPAD_CENTER");
    assertFalse(number.isShown());
    assertNull(lastPlayed());
    press("2", "ENTER");
    assertFalse(number.isShown());
    assertEquals("http://" + base + "missing.ts", lastPlayed());
  }

  @Test
  public void touchTogglesListFlingsAndLongPressOpensSettings() throws Exception {
    playlist("Sport", "Ball,http://" + base + "live.ts\n");
    startPlayer();
    press("DPAD_CENTER");
    hold = new CountDownLatch(1);
    // A right fling steps back one source with wrap, from 1 to 3, as DPAD_LEFT does.
    Start.gesture(activity, "FLING_RIGHT");
    assertEquals("Live [3 / 3]", panel());
    hold.countDown();

    Start.gesture(activity, "DOUBLE_TAP");
    assertTrue(list().isShown());
    // With the list open, a left fling moves to the next category.
    Start.gesture(activity, "FLING_LEFT");
    assertEquals(categoryName(1), category());
    Start.gesture(activity, "DOUBLE_TAP");
    assertFalse(list().isShown());

    Start.gesture(activity, "LONG_PRESS");
    assertTrue(shown(R.id.settings));
  }

  @Test
  public void settingsShowStoredValuesStoreChangesAndReload() throws Exception {
    // Stored before the activity starts, so the checkbox has to show the stored value.
    YWPApplication.getSettings().setUsingOpenSlEs(true);
    startPlayer();
    press("DPAD_CENTER", "MENU");
    assertTrue(shown(R.id.settings));
    assertTrue(((CheckedTextView) activity.findViewById(R.id.settings_using_opensl_es)).isChecked());
    // The address shown uses the device's local IP and the admin port 19394.
    assertEquals("本地管理界面: http://" + NetUtils.getLocalIpAddress(true) + ":19394/",
        ((TextView) activity.findViewById(R.id.platform_url)).getText().toString());
    int count = played().size();
    press("BACK");
    assertFalse(shown(R.id.settings));
    // Closing the settings without a change replays nothing.
    assertEquals(count, played().size());

    press("MENU", "DPAD_DOWN", "DPAD_CENTER");
    // Down then centre toggles the media codec setting, which is stored at once.
    assertTrue(YWPApplication.getSettings().isUsingMediaCodec());
    ((Spinner) activity.findViewById(R.id.settings_pixel_format)).setSelection(2);
    assertEquals("fcc-rv32", YWPApplication.getSettings().getPixelFormat());

    playlist("Sport", "Ball,http://" + base + "live.ts\n");
    // The reload picks up the Sport playlist written just before, which makes three playlists.
    tap(activity.findViewById(R.id.btn_reload));
    assertTrue(list().isShown());
    assertEquals(3, PlaylistRepository.instance.playlists.size());
    press("BACK");
    assertFalse(shown(R.id.settings));
  }

  @Test
  public void backAsksBeforeExitAndYesEndsTheProcess() throws Exception {
    startPlayer();
    press("DPAD_CENTER", "BACK");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertTrue(Start.screen(activity).contains("dialog: Exit the player?"));
    // No keeps the process alive; the positive button below stops the engines, ends the player's
    // profiling and kills the process.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Start.idle(Duration.ofMillis(100));
    assertFalse(dialog.isShowing());
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));

    press("BACK");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Start.idle(Duration.ofMillis(100));
    assertTrue(log("ForceTV").contains("stop"));
    assertTrue(log("IjkMediaPlayer").contains("native_profileEnd"));
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void speedLabelUpdatesWhilePanelShows() throws Exception {
    startPlayer();
    TextView speed = activity.findViewById(R.id.changingChannelPanel).findViewById(R.id.labSpeed);
    press("DPAD_DOWN", "DPAD_CENTER");
    // Twenty steps of 102,400 bytes per 100 ms arrive at 1,024,000 bytes a second, and the label
    // must show a positive whole number followed by kb/s.
    receive(2000);
    assertTrue(speed.getText().toString(), speed.getText().toString().matches("[1-9][0-9]*kb/s"));

    press("DPAD_UP");
    Start.idle(Duration.ofMillis(500));
    // Once the panel hides, the label stops updating even though bytes keep arriving.
    assertNull(panel());
    String last = speed.getText().toString();
    receive(2500);
    assertEquals(last, speed.getText().toString());
  }

  /**
   * Lets 100 KB arrive every 100 ms for the given time.
   */
  private void receive(int millis) throws Exception {
    for (int i = 0; i < millis / 100; i++) {
      // Each step raises the total received bytes the app reads by 102,400.
      ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + 100 * 1024);
      Start.idle(Duration.ofMillis(100));
    }
  }
}
