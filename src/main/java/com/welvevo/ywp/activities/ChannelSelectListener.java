/*
 * Forwards a channel picked in the list to playGroup with directShow false, so the switch panel
 * shows the group first.
 */
package com.welvevo.ywp.activities;

import com.welvevo.ywp.playlist.ChannelGroup;
import com.welvevo.ywp.widget.ChannelSelectedListener;

class ChannelSelectListener implements ChannelSelectedListener {
    final PlayerActivity activity;

    ChannelSelectListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public void onChannelSelected(ChannelGroup group) {
        this.activity.playGroup(group, false);
    }
}
