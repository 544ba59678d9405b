/*
 * Runs TVCore on a background thread named "tvcore", setting its play and service ports,
 * initialising it with the application object, then running it.
 */
package com.zalmemex.engine;

import android.util.Log;

import com.welvevo.ywp.application.YWPApplication;

public class TVServer implements Runnable {
	private static final String TAG = "TVBusServer";
	TVCore tvcore = TVCore.getInstance();
	/**
	 * Returns immediately, and each call starts another thread.
	 */
	public static void Start() {
		TVServer server = new TVServer() ;
		Thread th = new Thread(server);
		th.setName("tvcore");
		th.start() ;
	}

	@Override
	public void run() {
		Log.i(TAG,"Server start");
		tvcore.setPlayPort(8902) ;
		tvcore.setServPort(4010);
		// init returns 0 on success
		if( tvcore.init( YWPApplication.a() ) ==0 ) {
			tvcore.run();
		}
	}

}
