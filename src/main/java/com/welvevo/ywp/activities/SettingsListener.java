/*
 * Reload request from the settings view: resets the shared playlist repository, which rescans the
 * files and then notifies the activity through its listener.
 */
package com.welvevo.ywp.activities;

import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.widget.ReloadListener;

class SettingsListener implements ReloadListener{
    final PlayerActivity activity;

    SettingsListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReload() {
        PlaylistRepository.instance.reset();
    }
}
