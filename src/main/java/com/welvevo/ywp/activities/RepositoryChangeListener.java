/*
 * On a repository change, sends message 9 so the handler rebinds and shows the channel list on the
 * UI thread.
 */
package com.welvevo.ywp.activities;

import com.welvevo.ywp.playlist.RepositoryListener;

class RepositoryChangeListener implements RepositoryListener {
    final PlayerActivity activity;

    RepositoryChangeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public void onChanged() {
        this.activity.uiHandler.sendEmptyMessage(9);
    }
}
