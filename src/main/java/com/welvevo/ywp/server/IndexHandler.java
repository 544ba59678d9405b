package com.welvevo.ywp.server;

import android.content.res.Resources;

import com.a.a.c.c.h;
import com.a.a.c.c.l;
import com.a.a.c.c.r;
import com.welvevo.ywp.R;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.util.FileUtils;

import java.io.InputStream;

class IndexHandler implements r {
    final WebServer webServer;

    IndexHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void a(h request, l response) {
        Resources res = YWPApplication.getAppResources();
        InputStream is = res.openRawResource(R.raw.index);
        try {
            String html = FileUtils.readStream(is, "UTF-8");
            response.a("text/html", html);
        } catch (Exception ex) {
            response.a(500);
            response.a("error" + ex.getMessage());
        }

        response.a();
    }
}
