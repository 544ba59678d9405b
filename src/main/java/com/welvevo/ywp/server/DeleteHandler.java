package com.welvevo.ywp.server;

import com.a.a.c.c.h;
import com.a.a.c.c.l;
import com.a.a.c.c.r;

class DeleteHandler implements r {
    final WebServer webServer;

    DeleteHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void a(h request, l response) {
        response.a("delete");
    }
}
