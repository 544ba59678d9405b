/*
 * When the stream is prepared, sends message 8 to the activity's handler, which hides the switch
 * panel on the UI thread.
 */
package com.welvevo.ywp.activities;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerPreparedListener implements IMediaPlayer.OnPreparedListener {
    final PlayerActivity activity;

    PlayerPreparedListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public void onPrepared(IMediaPlayer player) {
        this.activity.uiHandler.sendEmptyMessage(8);
    }
}
