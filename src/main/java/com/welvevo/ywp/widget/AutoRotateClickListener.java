/*
 * Click handler for the auto-rotate check: setChecked flips the box and tags its new state, and
 * that state is then saved to the settings.
 */
package com.welvevo.ywp.widget;

import android.view.View;

import com.welvevo.ywp.R;

class AutoRotateClickListener implements View.OnClickListener {
  final SettingView settingView;

  AutoRotateClickListener(SettingView settingView) {
    super();
    this.settingView = settingView;
  }

  public void onClick(View view) {
    settingView.setChecked(view);
    boolean newValue = (Boolean)view.getTag(R.id.tag_new_value);
    this.settingView.settings.setMediaCodecAutoRotate(newValue);

  }
}
