/*
 * On any player error, shows the could-not-play message on the switch panel and returns false
 * rather than marking the error handled.
 */
package com.welvevo.ywp.activities;

import com.welvevo.ywp.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    final PlayerActivity activity;

    PlayerErrorListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public boolean onError(IMediaPlayer player, int what, int extra) {
        this.activity.switchChannelPanel.setMessage(R.string.couold_not_play_current_stream);
        return false;
    }
}
