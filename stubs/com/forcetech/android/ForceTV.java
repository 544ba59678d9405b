/*
 * Stand-in for the ForceTV P2P engine (a native client that this build cannot have). It serves
 * p2p://host:port/path straight from http://host:port/path and logs each call.
 */
package com.forcetech.android;

import android.util.Log;

public class ForceTV {
    private static final String TAG = "ForceTV";

    public static void initForceClient() {
        Log.i(TAG, "initForceClient");
    }

    public static void stop() {
        Log.i(TAG, "stop");
    }

    public String setURL(String url) {
        String address = "http://" + url.substring("p2p://".length());
        Log.i(TAG, "setURL " + url + " -> " + address);
        return address;
    }

    public void stopP2P() {
        Log.i(TAG, "stopP2P");
    }
}
