package com.welvevo.ywp.widget;

import android.view.View;
import android.widget.AdapterView;

import com.welvevo.ywp.R;

class PixelFormatItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final SettingView settingView;

  PixelFormatItemSelectedListener(SettingView settingView) {
    super();
    this.settingView = settingView;
  }

  public void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
    // The spinner itself takes the new value tag, so it lands on the tracked view even before a
    // row view exists.
    // Kept as a String so it compares equal to the String old tag set in refresh.
    String value = settingView.pixelFormatValues[pos];
    adapterView.setTag(R.id.tag_new_value, value);
    settingView.settings.setPixelFormat(value);
  }

  public void onNothingSelected(AdapterView adapterView) {
  }
}
