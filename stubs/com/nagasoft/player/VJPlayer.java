/*
 * Stand-in for the VJPlayer engine (a native player that this build cannot have). start reports
 * the address to play for vjms://host:port/path, http://host:port/path, through onUrlChanged from
 * another thread, unless the player was stopped first. Each call is logged.
 */
package com.nagasoft.player;

import android.util.Log;

public class VJPlayer {
    private static final String TAG = "VJPlayer";
    private final UrlChanged listener;
    private String url;
    private volatile boolean running;

    public VJPlayer(UrlChanged listener) {
        this.listener = listener;
    }

    public void setURL(String url) {
        Log.i(TAG, "setURL " + url);
        this.url = url;
    }

    public void start() {
        Log.i(TAG, "start");
        running = true;
        final String address = "http://" + url.substring("vjms://".length());
        new Thread(new Runnable() {
            public void run() {
                if (running) {
                    Log.i(TAG, "onUrlChanged " + address);
                    listener.onUrlChanged(address);
                }
            }
        }).start();
    }

    public void stop() {
        Log.i(TAG, "stop");
        running = false;
    }

    public void _release() {
        Log.i(TAG, "_release");
    }
}
