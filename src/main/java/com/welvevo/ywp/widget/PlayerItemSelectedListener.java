package com.welvevo.ywp.widget;

import android.view.View;
import android.widget.AdapterView;

import com.welvevo.ywp.R;

class PlayerItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final SettingView settingView;

  PlayerItemSelectedListener(SettingView settingView) {
    super();
    this.settingView = settingView;
  }

  public void onItemSelected(AdapterView parent, View view, int pos, long id) {
    // The spinner itself takes the new value tag, so it lands on the tracked view even before a
    // row view exists.
    // Parsed to Integer so it compares equal to the Integer old tag from refresh, e.g. "1" gives
    // 1.
    int value = Integer.valueOf(this.settingView.playerValues[pos]);
    parent.setTag(R.id.tag_new_value, value);
    this.settingView.settings.setPlayer(String.valueOf(value));
  }

  @Override
  public void onNothingSelected(AdapterView parent) {}
}
