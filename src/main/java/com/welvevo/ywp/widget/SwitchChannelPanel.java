/*
 * Overlay shown while switching channels: it shows the channel name, plus the stream number when
 * there are several, next to a speed label fed by a TrafficCounter. setTrafficCounter must be
 * called before showItem or hidePanel, because both use the counter and the label id it returned.
 */
package com.welvevo.ywp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevo.ywp.R;
import com.welvevo.ywp.playlist.ChannelGroup;
import com.welvevo.ywp.widget.net.TrafficCounter;

public class SwitchChannelPanel extends LinearLayout {
  private TextView speedLabel;
  private TextView itemLabel;
  private TrafficCounter trafficCounter;
  /**
   * Id returned by addLabel; used to turn the speed label on and off.
   */
  private int trafficId;

  public SwitchChannelPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public SwitchChannelPanel(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.view_switch_channel, this);
    speedLabel = this.findViewById(R.id.labSpeed);
    itemLabel = this.findViewById(R.id.labText);
  }

  private void showPanel() {
    trafficCounter.enableLabel(trafficId);
    this.setVisibility(View.VISIBLE);
  }

  public void hidePanel() {
    trafficCounter.disableLabel(trafficId);
    this.setVisibility(View.GONE);
    // Clearing the text stops a stale name from showing the next time the panel opens.
    itemLabel.setText("");
  }

  public void setMessage(int id) {
    itemLabel.setText(id);
  }

  public void showItem(ChannelGroup channel) {
    // For example, streamIndex 1 of 3 streams shows "name [2 / 3]".
    if (channel.streams.size() > 1) {
      itemLabel.setText(channel.name + " [" + (channel.streamIndex + 1) + " / " + channel.streams.size() + "]");
    } else {
      itemLabel.setText(channel.name);
    }

    this.showPanel();
  }

  public void setTrafficCounter(TrafficCounter trafficCounter) {
    this.trafficCounter = trafficCounter;
    trafficId = trafficCounter.addLabel(speedLabel, "@d");
  }
}
