/*
 * Negative-button handler for the exit dialog; its onClick leaves the player running.
 */
package com.welvevo.ywp.activities;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener{
    final PlayerActivity activity;

    ExitCancelListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
