/*
 * Callback that SettingView's reload button triggers.
 */
package com.welvevo.ywp.widget;

public interface ReloadListener {
  void onReload();
}
