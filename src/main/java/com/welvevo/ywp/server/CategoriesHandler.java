package com.welvevo.ywp.server;

import com.a.a.c.c.h;
import com.a.a.c.c.l;
import com.a.a.c.c.r;

class CategoriesHandler implements r {
    final WebServer webServer;

    CategoriesHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void a(h request, l response) {
        try {
            response.a(webServer.buildCategoriesJson());
        } catch (Exception ex) {
            response.a(500);
            response.a("error" + ex.getMessage());
        }

        response.a();
    }
}
