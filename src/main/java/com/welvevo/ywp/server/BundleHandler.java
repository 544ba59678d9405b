/*
 * Serves the bundled JavaScript for the web page at /bundle.js, reading the raw resource fully
 * into memory on each request. try-with-resources closes the stream whether or not the read
 * succeeds.
 */
package com.welvevo.ywp.server;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.welvevo.ywp.R;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.util.FileUtils;

import java.io.InputStream;

class BundleHandler implements HttpServerRequestCallback {
    final WebServer webServer;

    BundleHandler(final WebServer webServer) {
        this.webServer = webServer;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        InputStream is = YWPApplication.getAppResources().openRawResource(R.raw.bundle);
        try (is) {
            byte[] js = FileUtils.readAllBytes(is);
            response.send("application/javascript", js);
        } catch (Exception ex) {
            // On a read failure the client gets status 500 and a body of "error" joined directly
            // to the message, for example "errornull" when the exception has no message.
            response.code(500);
            response.send("error" + ex.getMessage());
        }

        response.end();
    }
}
