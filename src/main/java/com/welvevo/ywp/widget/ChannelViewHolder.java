/*
 * Row view cache stored as the row's tag; getView rebinds item on every call.
 */
package com.welvevo.ywp.widget;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvevo.ywp.playlist.ChannelGroup;

class ChannelViewHolder {
  public ImageView favIcon;
  public TextView nameLabel;
  public ChannelGroup item;
}
