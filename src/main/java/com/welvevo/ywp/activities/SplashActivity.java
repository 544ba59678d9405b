/*
 * Start screen that shows the app's version name. After three seconds its handler launches the
 * player and finishes this activity.
 */
package com.welvevo.ywp.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.welvevo.ywp.R;

public class SplashActivity extends Activity{
    /**
     * Built during construction on the main thread, so the delayed message is handled on the UI
     * thread.
     */
    private Handler splashHandler =  new SplashHandler(this);
    public SplashActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A failed lookup only leaves the version label unset; the timed start below still
        // follows.
        try {
            PackageInfo pInfo  = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView version = findViewById(R.id.version);
            version.setText(pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delay is 3000 ms; the message carries nothing, since the handler acts on any message it
        // gets.
        splashHandler.sendMessageDelayed(new Message(),3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early, as Back does, cancels the pending start of the player.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
