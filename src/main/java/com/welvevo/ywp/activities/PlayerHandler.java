/*
 * Runs repository and player events on the UI thread for PlayerActivity. Message 9 rebinds the
 * list to the repository and shows it, message 8 hides the switch panel, and other codes are
 * ignored.
 */
package com.welvevo.ywp.activities;

import android.os.Handler;
import android.os.Message;

import com.welvevo.ywp.playlist.PlaylistRepository;

class PlayerHandler extends Handler {
    final PlayerActivity activity;

    PlayerHandler(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            // 9: playlists were reloaded
            case 9:
            	activity.liveListView.setChannelData(PlaylistRepository.instance);
                activity.liveListView.show();
                break;
            // 8: the stream is prepared
            case 8:
            	activity.switchChannelPanel.hidePanel();
                break;
            default:
                break;
        }
    }
}
