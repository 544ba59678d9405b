package com.welvevo.ywp.server;

import android.content.res.Resources;

import com.a.a.c.c.h;
import com.a.a.c.c.l;
import com.a.a.c.c.r;
import com.welvevo.ywp.R;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.util.FileUtils;

import java.io.InputStream;

class BundleHandler implements r {
    final WebServer webServer;

    BundleHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void a(h request, l response) {
        Resources res = YWPApplication.getAppResources();
        InputStream is = res.openRawResource(R.raw.bundle);
        try {
            byte[] js = FileUtils.readAllBytes(is);
            response.a("application/javascript", js);
        } catch (Exception ex) {
            response.a(500);
            response.a("error" + ex.getMessage());
        }

        response.a();
    }
}
