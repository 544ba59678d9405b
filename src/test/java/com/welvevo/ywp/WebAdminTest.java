package com.welvevo.ywp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class WebAdminTest extends PlayerTestBase {
  /**
   * Answers "CODE BODY".
   */
  private String http(String path, JSONObject body) throws Exception {
    HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:19394" + path).openConnection();
    // With a body, setDoOutput makes HttpURLConnection send a POST; without one, the request stays
    // a GET.
    if (body != null) {
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = conn.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
    }
    int code = conn.getResponseCode();
    // getInputStream throws for codes of 400 and up, so error answers are read from the error
    // stream; that is how a 500 body such as the invalid-name message reaches the assertions.
    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
      return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * An empty id asks for a new playlist, and an existing checksum replaces that playlist. NO_WRAP
   * keeps the Base64 text free of line breaks.
   */
  private JSONObject save(String id, String name, String data) throws Exception {
    return new JSONObject().put("id", id)
        .put("name", Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
        .put("data", Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
  }

  private JSONArray categories(String answer) throws Exception {
    // The answer is passed as the message so that a failing status shows the whole response;
    // substring(4) then drops "200 ".
    assertTrue(answer, answer.startsWith("200 "));
    return new JSONObject(answer.substring(4)).getJSONArray("data");
  }

  /**
   * Returns null when no playlist has that name, so new playlists are saved with an empty id
   * instead.
   */
  private String idOf(String name) {
    for (Playlist playlist : PlaylistRepository.instance.playlists) {
      if (playlist.name.equals(name)) return playlist.checksum;
    }
    return null;
  }

  private File tvapp(String name) {
    return new File(folder.getRoot(), "tvapp/" + name);
  }

  @Test
  public void indexServesThePage() throws Exception {
    startPlayer();
    String answer = http("/", null);
    assertTrue(answer.startsWith("200 <!DOCTYPE html>"));
    assertTrue(answer.contains("<script src=\"/bundle.js\"></script>"));
  }

  @Test
  public void bundleServesTheScript() throws Exception {
    startPlayer();
    String answer = http("/bundle.js", null);
    assertTrue(answer.startsWith("200 "));
    assertTrue(answer.contains("/api/categories.json"));
    assertTrue(answer.contains("/api/category.json"));
    assertTrue(answer.contains("/api/delete.json?id="));
  }

  @Test
  public void categoriesListEachPlaylistWithItsChannels() throws Exception {
    startPlayer();
    JSONArray data = categories(http("/api/categories.json", null));
    assertEquals(1, data.length());
    assertEquals(idOf("News"), data.getJSONObject(0).getString("id"));
    assertEquals("News", data.getJSONObject(0).getString("name"));
    // Each channel line ends in CRLF, the last one included, and every address carries the base
    // prefix.
    assertEquals("Live,http://" + base + "live.ts\r\nLive,p2p://" + base + "live.ts\r\nLive,vjms://" + base
        + "live.ts\r\nBroken,http://" + base + "missing.ts\r\nSolo,http://" + base + "live.ts\r\n",
        data.getJSONObject(0).getString("data"));
  }

  @Test
  public void saveWritesNewReplacesRenamedAndRefusesEscapingNames() throws Exception {
    startPlayer();
    // The list is hidden first so that its return after the save and a short idle shows that the
    // running player took up the change.
    press("DPAD_CENTER");
    assertFalse(list().isShown());
    JSONArray data = categories(http("/api/category.json", save("", "Sport", "Ball,http://b\n")));
    assertEquals(2, data.length());
    // The saved file is named after the playlist with no extension, unlike Sport.txt, which the
    // playlist helper writes in the delete test.
    assertEquals("Ball,http://b\n", new String(Files.readAllBytes(tvapp("Sport").toPath())));
    Start.idle(Duration.ofMillis(100));
    assertTrue(list().isShown());
    assertEquals(3, PlaylistRepository.instance.playlists.size());

    // Saving under Sport's id with the name Games removes the Sport file and writes Games, so the
    // count stays at 2.
    data = categories(http("/api/category.json", save(idOf("Sport"), "Games", "Ball,http://b\nGoal,http://g\n")));
    assertEquals(2, data.length());
    assertFalse(tvapp("Sport").exists());
    assertEquals("Ball,http://b\nGoal,http://g\n", new String(Files.readAllBytes(tvapp("Games").toPath())));

    // A name holding ../ is refused with a 500. No x appears beside tvapp, and tvapp("") (the
    // folder itself) still holds only the two files.
    String answer = http("/api/category.json", save("", "../x", "Evil,http://e\n"));
    assertTrue(answer, answer.startsWith("500 errorInvalid playlist name: ../x"));
    assertFalse(new File(folder.getRoot(), "x").exists());
    assertEquals(2, tvapp("").list().length);
  }

  @Test
  public void deleteRemovesThePlaylistAndRefusesUnknownIds() throws Exception {
    playlist("Sport", "Ball,http://b\n");
    startPlayer();
    // 12345 matches no checksum, so the answer is an error and Sport.txt stays on disk.
    String answer = http("/api/delete.json?id=12345", null);
    assertTrue(answer, answer.startsWith("500 error"));
    assertTrue(tvapp("Sport.txt").exists());

    JSONArray data = categories(http("/api/delete.json?id=" + idOf("Sport"), null));
    assertEquals(1, data.length());
    assertEquals("News", data.getJSONObject(0).getString("name"));
    assertFalse(tvapp("Sport.txt").exists());
  }
}
