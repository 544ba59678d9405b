/*
 * Favorite icon handler: passes the icon's parent row, which carries the holder tag, to
 * toggleFavorite.
 */
package com.welvevo.ywp.widget;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
  final ChannelListAdapter adapter;

  FavoriteClickListener(ChannelListAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  public void onClick(View view) {
    adapter.listView.toggleFavorite((View) view.getParent());
  }
}
