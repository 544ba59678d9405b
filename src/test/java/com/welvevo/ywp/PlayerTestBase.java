/*
 * Sets up every player test. Before each test it starts a loopback HTTP server for the streams,
 * writes a five-line News playlist into a temporary storage folder, and installs a new playlist
 * repository; afterwards it stops the servers. Subclasses call startPlayer, send keys and taps
 * through Start's helpers, and read back the panel, the list, the log lines and the played
 * sources.
 */
package com.welvevo.ywp;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.koushikdutta.async.AsyncServer;
import com.sun.net.httpserver.HttpServer;
import com.welvevo.ywp.activities.PlayerActivity;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.widget.LiveListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs PlayerActivity on the playlist tvapp/News.txt of a fresh storage folder, with its streams
 * served on loopback: /live.ts answers 200, anything else 404, each once hold is open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  /**
   * A count of 0 is open, and requests answer at once. A test installs a count of 1 to hold
   * answers and counts it down to release them; volatile because the server thread reads it.
   */
  protected volatile CountDownLatch hold = new CountDownLatch(0);
  protected HttpServer streams;
  protected String base;
  protected Activity activity;

  @Before
  public void setUpStorage() throws Exception {
    streams = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    streams.createContext("/", exchange -> {
      try {
        // Waits at most 10 seconds, so a held request that is never released still gets an answer.
        hold.await(10, TimeUnit.SECONDS);
      } catch (InterruptedException ignored) {
      }
      // A length of -1 sends the headers with no body.
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/live.ts") ? 200 : 404, -1);
      exchange.close();
    });
    streams.start();
    base = "127.0.0.1:" + streams.getAddress().getPort() + "/";
    // The three Live lines share a name and show as one channel with three sources, "Live [1 / 3]"
    // in the tests; Broken points at a 404.
    playlist("News", "Live,http://" + base + "live.ts\nLive,p2p://" + base + "live.ts\nLive,vjms://" + base
        + "live.ts\nBroken,http://" + base + "missing.ts\nSolo,http://" + base + "live.ts\n");
    // The repository lives as long as the process: each test starts from a new one.
    PlaylistRepository.instance = new PlaylistRepository();
    // The checksum list is a private static field, so reflection replaces it with a new empty
    // list.
    Field checksums = PlaylistRepository.class.getDeclaredField("loadedChecksums");
    checksums.setAccessible(true);
    checksums.set(null, new ArrayList());
    Start.useHost(folder.getRoot().toPath());
  }

  @After
  public void stopServers() {
    // Opens the hold so no request is left waiting when the server stops.
    hold.countDown();
    streams.stop(0);
    // Stops AsyncServer's default instance so that nothing it runs outlives the test.
    AsyncServer.getDefault().stop();
  }

  protected File playlist(String name, String lines) throws Exception {
    File file = new File(folder.getRoot(), "tvapp/" + name + ".txt");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  protected Activity startPlayer() throws Exception {
    activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
    // 300 ms let the activity load its playlists before any input arrives.
    Start.idle(Duration.ofMillis(300));
    return activity;
  }

  protected void press(String... keys) throws Exception {
    for (String key : keys) {
      Start.press(activity, key);
    }
  }

  protected LiveListView list() {
    return activity.findViewById(R.id.liveListView);
  }

  protected String category() {
    return ((TextView) list().findViewById(R.id.labCategoryName)).getText().toString();
  }

  /**
   * The switch panel's text, or null while it is hidden.
   */
  protected String panel() {
    View panel = activity.findViewById(R.id.changingChannelPanel);
    // isShown is false when the panel or any ancestor is not visible.
    return panel.isShown() ? ((TextView) panel.findViewById(R.id.labText)).getText().toString() : null;
  }

  protected boolean shown(int id) {
    return activity.findViewById(id).isShown();
  }

  protected List<String> log(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /**
   * The data sources that IjkMediaPlayer was given, in order.
   */
  protected List<String> played() {
    List<String> sources = new ArrayList<>();
    for (String message : log("IjkMediaPlayer")) {
      // 14 is the length of "setDataSource ", so the rest of the line is the source.
      if (message.startsWith("setDataSource ")) sources.add(message.substring(14));
    }
    return sources;
  }

  protected String lastPlayed() {
    List<String> sources = played();
    // Null until a source has been played.
    return sources.isEmpty() ? null : sources.get(sources.size() - 1);
  }

  protected void tap(View view) throws Exception {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    // A 50 ms tap at the view's centre, in window coordinates.
    Start.touch(activity, new float[] {MotionEvent.ACTION_DOWN, x, y, 0}, new float[] {MotionEvent.ACTION_UP, x, y, 50});
  }
}
