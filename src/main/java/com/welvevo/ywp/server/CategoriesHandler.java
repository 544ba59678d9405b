/*
 * Answers GET /api/categories.json with the JSON listing built by the owning WebServer and turns
 * any failure into status 500 with an "error"-prefixed message. The handler keeps no state beyond
 * that server reference.
 */
package com.welvevo.ywp.server;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

class CategoriesHandler implements HttpServerRequestCallback {
    final WebServer webServer;

    CategoriesHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try {
            response.send(webServer.buildCategoriesJson());
        } catch (Exception ex) {
            response.code(500);
            response.send("error" + ex.getMessage());
        }

        response.end();
    }
}
