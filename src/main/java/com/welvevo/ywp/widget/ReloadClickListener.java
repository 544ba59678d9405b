/*
 * Reload button handler: calls the SettingView's ReloadListener if setEvent registered one;
 * otherwise the click does nothing.
 */
package com.welvevo.ywp.widget;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
  final SettingView settingView;

  ReloadClickListener(SettingView settingView) {
    super();
    this.settingView = settingView;
  }

  @Override
  public void onClick(View view) {
    if (this.settingView.reloadListener != null) {
      this.settingView.reloadListener.onReload();
    }
  }
}
