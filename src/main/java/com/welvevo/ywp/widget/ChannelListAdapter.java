/*
 * Feeds the current category's channels of the owning LiveListView into its ListView, reading the
 * category, the playing row and the colors straight from that view's fields. Rows are recycled
 * through a ChannelViewHolder kept as the row tag.
 */
package com.welvevo.ywp.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvevo.ywp.R;

class ChannelListAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  final LiveListView listView;
  private boolean hidden = false;

  public ChannelListAdapter(LiveListView listView) {
    super();
    this.listView = listView;
    inflater = LayoutInflater.from(listView.context);
  }

  public boolean isActive() {
    return !hidden ;
  }

  public int getCount() {
    // While hidden is set the list shows zero rows; otherwise the count follows currentCategory,
    // which must be a valid playlist index.
    return hidden ? 0 : listView.channelData.playlists.get(listView.currentCategory).channels.size();
  }

  public Object getItem(int pos) {
    return listView.channelData.playlists.get(listView.currentCategory).channels.get(pos);
  }

  public long getItemId(int pos) {
    return pos;
  }

  public View getView(int pos, View convertView, ViewGroup parent) {
    ChannelViewHolder holder = null;
    View ret = null;
    if (convertView == null) {
      ret = this.inflater.inflate(R.layout.view_live_listview_item, parent, false);
      holder = new ChannelViewHolder();
      holder.nameLabel = ret.findViewById(R.id.labText);
      holder.favIcon = ret.findViewById(R.id.imgFavIcon);
      // Made once per inflated row; the listener reaches the row through the icon's parent, so
      // recycled rows need no new listener.
      holder.favIcon.setOnClickListener(new FavoriteClickListener(this));
      ret.setTag(holder);
    } else {
      ret = convertView;
      holder = (ChannelViewHolder)ret.getTag();
    }

    holder.item = listView.channelData.playlists.get(listView.currentCategory).channels.get(pos);
    // Only the playing row is highlighted: its category must match savedCategory, not just the
    // category being browsed.
    if (listView.savedCategory == listView.currentCategory && listView.currentPosition == pos) {
      holder.nameLabel.setTextColor(listView.selectedTextColor);
    } else {
      holder.nameLabel.setTextColor(listView.normalTextColor);
    }

    // Rows show a 1-based, zero-padded number, e.g. pos 4 gives "005   name".
    holder.nameLabel.setText(String.format("%03d   %s", pos + 1, holder.item.name));
    if (holder.item.favorite) {
      holder.favIcon.setBackgroundResource(R.drawable.fav);
    } else {
      holder.favIcon.setBackgroundResource(R.drawable.unfav);
    }

    return ret;
  }

  public void notifyDataSetChanged() {
    if (this.listView.autoSelect) {
      this.hidden = false;
    } else {
      this.hidden = false;
    }

    super.notifyDataSetChanged();
  }
}
