/*
 * Passes a tapped row's position to the list, which highlights it and then selects that channel
 * for playback.
 */
package com.welvevo.ywp.widget;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
  final LiveListView list;

  ChannelItemClickListener(LiveListView list) {
    super();
    this.list = list;
  }

  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    this.list.listView.setSelection(pos);
    this.list.selectChannel(pos);
  }
}
