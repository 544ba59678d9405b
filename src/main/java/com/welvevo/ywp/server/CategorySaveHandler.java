package com.welvevo.ywp.server;

import android.os.Environment;
import android.util.Base64;

import com.a.a.c.c.h;
import com.a.a.c.c.l;
import com.a.a.c.c.r;
import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.util.FileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

class CategorySaveHandler implements r {
    final WebServer webServer;

    CategorySaveHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void a(h request, l response) {
        try {
            FileUtils.ensureTvappDir();
            JSONObject json = ((com.a.a.c.a.b)request.a()).b();

            String id = json.getString("id");
            String name = new String(Base64.decode(json.getString("name"), Base64.DEFAULT));
            String data = new String(Base64.decode(json.getString("data"), Base64.DEFAULT));

            PlaylistRepository playlistRepository = PlaylistRepository.instance;
            Playlist playlist = playlistRepository.findLocalPlaylist(id);
            if (playlist != null) {
                String target = resolveTvappPath(name);
                FileUtils.deleteFile(playlist.path);

                FileUtils.writeTextFile(target, data);
            } else {
                FileUtils.writeTextFile(resolveTvappPath(name), data);
            }

            playlistRepository.reset();

            response.a(webServer.buildCategoriesJson());
        } catch (Exception ex) {
            response.a(500);
            response.a("error" + ex.getMessage());
        }

        response.a();
    }

    private static String resolveTvappPath(String name) throws IOException {
        String path = FileUtils.getTvappPath(name);
        File base = new File(Environment.getExternalStorageDirectory().toString() + "/tvapp/").getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid playlist name: " + name);
        }
        return path;
    }
}
