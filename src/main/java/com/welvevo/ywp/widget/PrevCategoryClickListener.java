/*
 * Previous-category button handler: moves the list one category back through switchCategory.
 */
package com.welvevo.ywp.widget;

import android.view.View;

class PrevCategoryClickListener implements View.OnClickListener {
  final LiveListView list;

  PrevCategoryClickListener(LiveListView list) {
    super();
    this.list = list;
  }

  @Override
  public void onClick(View view) {
    this.list.switchCategory(-1);
  }
}
