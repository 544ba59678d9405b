/*
 * Handles GET /api/delete.json with an id query parameter: it removes the local playlist file
 * whose id matches and replies with the updated category listing. Lookup, deletion and repository
 * reset run in that order, so the listing is built only after the reset.
 */
package com.welvevo.ywp.server;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.util.FileUtils;

import java.io.IOException;

class DeleteHandler implements HttpServerRequestCallback {
    final WebServer webServer;

    DeleteHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try {
            String id = request.getQuery().getString("id");
            PlaylistRepository playlistRepository = PlaylistRepository.instance;
            Playlist playlist = playlistRepository.findLocalPlaylist(id);
            // An unknown or missing id becomes status 500 with the body "errorNo playlist with id"
            // followed by the id. The boolean from deleteFile is not checked.
            if (playlist == null) {
                throw new IOException("No playlist with id " + id);
            }
            FileUtils.deleteFile(playlist.path);

            playlistRepository.reset();

            response.send(webServer.buildCategoriesJson());
        } catch (Exception ex) {
            response.code(500);
            response.send("error" + ex.getMessage());
        }

        response.end();
    }
}
