/*
 * Positive-button handler for the exit dialog built in onBackPressed; a click calls exitApp, which
 * ends the process.
 */
package com.welvevo.ywp.activities;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener{
    final PlayerActivity activity;

    ExitConfirmListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.exitApp();
    }
}
