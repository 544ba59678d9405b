/*
 * Handler bound to the looper of the thread that creates it; message 0 carries a URL in obj and
 * plays it on that thread.
 */
package com.welvevo.ywp.widget;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
  final YWPVideoPlayer player;

  PlayerHandler(YWPVideoPlayer player) {
    super();
    this.player = player;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        player.playUri(String.valueOf(msg.obj));
        break;
    }
  }
}
