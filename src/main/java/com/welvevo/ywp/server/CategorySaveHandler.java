/*
 * Handles POST /api/category.json, which creates or replaces a playlist file in the tvapp
 * directory on external storage. The JSON body carries an id plus a Base64-encoded name and
 * content. The name is checked to stay inside the tvapp directory before anything is written or
 * deleted. After the file change the playlist repository is reset, and the category listing is
 * returned, so the client gets the list as it stands after the save.
 */
package com.welvevo.ywp.server;

import android.os.Environment;
import android.util.Base64;

import com.koushikdutta.async.http.body.JSONObjectBody;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.util.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

class CategorySaveHandler implements HttpServerRequestCallback {
    final WebServer webServer;

    CategorySaveHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try {
            FileUtils.ensureTvappDir();
            // A body that is not JSON fails this cast and ends in the 500 reply below.
            JSONObject json = ((JSONObjectBody)request.getBody()).get();

            String id = json.getString("id");
            // Decoded bytes are turned into text with the platform default charset.
            String name = new String(Base64.decode(json.getString("name"), Base64.DEFAULT));
            String data = new String(Base64.decode(json.getString("data"), Base64.DEFAULT));

            PlaylistRepository playlistRepository = PlaylistRepository.instance;
            Playlist playlist = playlistRepository.findLocalPlaylist(id);
            if (playlist != null) {
                // The target name is validated before the old file is removed, so a rejected name
                // leaves the existing playlist in place. Deleting the old file and writing the new
                // one lets a save also rename the playlist.
                String target = resolveTvappPath(name);
                FileUtils.deleteFile(playlist.path);

                FileUtils.writeTextFile(target, data);
            } else {
                FileUtils.writeTextFile(resolveTvappPath(name), data);
            }

            playlistRepository.reset();

            response.send(webServer.buildCategoriesJson());
        } catch (Exception ex) {
            response.code(500);
            response.send("error" + ex.getMessage());
        }

        response.end();
    }

    private static String resolveTvappPath(String name) throws IOException {
        String path = FileUtils.getTvappPath(name);
        File base = new File(Environment.getExternalStorageDirectory().toString() + "/tvapp/").getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        // Both sides are canonical, so ".." segments and symlinks are resolved before comparing.
        // "../x", or an empty name that resolves to the directory itself, fails the prefix test,
        // while "a.m3u" passes.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid playlist name: " + name);
        }
        // The unresolved path is returned; it names the same file that was just checked.
        return path;
    }
}
