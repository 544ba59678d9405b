package com.welvevo.ywp.server;

import com.welvevo.ywp.playlist.ChannelGroup;
import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.playlist.StreamUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServer {
    com.a.a.c.c.a server = new com.a.a.c.c.a();

    public WebServer() {
        server.a("/", new IndexHandler(this));
        server.a("/bundle.js", new BundleHandler(this));
        server.a("/api/categories.json", new CategoriesHandler(this));
        server.b("/api/category.json", new CategorySaveHandler(this));

        server.a("/api/delete.json", new DeleteHandler(this));
    }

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
        server.a(19394);
    }
}
