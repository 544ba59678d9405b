/*
 * Next-category button handler: moves the list one category forward through switchCategory.
 */
package com.welvevo.ywp.widget;

import android.view.View;

class NextCategoryClickListener implements View.OnClickListener {
  final LiveListView list;

  NextCategoryClickListener(LiveListView list) {
    super();
    this.list = list;
  }

  @Override
  public void onClick(View view) {
    this.list.switchCategory(1);
  }
}
