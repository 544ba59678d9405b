/*
 * Callback through which the channel list hands the chosen ChannelGroup onward.
 */
package com.welvevo.ywp.widget;

import com.welvevo.ywp.playlist.ChannelGroup;

public interface ChannelSelectedListener {
  void onChannelSelected(ChannelGroup channelGroup);
}
