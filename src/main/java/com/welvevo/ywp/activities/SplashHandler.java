/*
 * Handles the splash's delayed message whatever its code. It initialises the ForceTV client,
 * starts PlayerActivity, and finishes the splash so Back cannot return to it.
 */
package com.welvevo.ywp.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.forcetech.android.ForceTV;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        ForceTV.initForceClient();
        activity.startActivity(new Intent(activity.getApplication(), PlayerActivity.class));
        activity.finish();
    }
}
