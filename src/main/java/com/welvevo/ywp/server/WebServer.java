/*
 * Sets up an embedded HTTP server that lets a browser view and edit the app's playlists. Routes
 * are registered in the constructor, but nothing is served until start() is called. Every handler
 * holds this instance and calls back into buildCategoriesJson to produce its JSON reply.
 */
package com.welvevo.ywp.server;

import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.welvevo.ywp.playlist.ChannelGroup;
import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.playlist.StreamUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServer {
    AsyncHttpServer server = new AsyncHttpServer();

    public WebServer() {
        server.get("/", new IndexHandler(this));
        server.get("/bundle.js", new BundleHandler(this));
        server.get("/api/categories.json", new CategoriesHandler(this));
        server.post("/api/category.json", new CategorySaveHandler(this));

        server.get("/api/delete.json", new DeleteHandler(this));
    }

    /**
     * Builds {"data":[...]} with one entry per playlist of type 1, using the playlist's checksum
     * as its id. Each entry's data field holds one "group,url" line per stream, ending in CRLF: a
     * group News with streams u1 and u2 gives "News,u1\r\nNews,u2\r\n".
     */
    final JSONObject buildCategoriesJson() throws JSONException {
        JSONObject root = new JSONObject();
        JSONArray categories = new JSONArray();
        root.put("data", categories);

        PlaylistRepository playlistRepository = PlaylistRepository.instance;
        for (Playlist pl: playlistRepository.playlists) {
            if (pl.type == 1) {
                StringBuilder sb = new StringBuilder();
                for (ChannelGroup group: pl.channels) {
                    for (StreamUrl url: group.streams) {
                        sb.append(group.name + "," + url.url);
                        sb.append("\r\n");
                    }
                }

                JSONObject category = new JSONObject();
                category.put("id", pl.checksum);
                category.put("name", pl.name);
                category.put("data", sb.toString());
                categories.put(category);
            }
        }
        return root;
    }

    public void start() {
        // Starts listening on port 19394; all handlers were already registered in the constructor.
        server.listen(19394);
    }
}
