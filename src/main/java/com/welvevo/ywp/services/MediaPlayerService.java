/*
 * Holds one process-wide IMediaPlayer in a static field so it outlives any single screen.
 * setPlayer stops and releases the previous player before swapping in the new one, and launch
 * starts this service, which cannot be bound.
 */
package com.welvevo.ywp.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {
  private static IMediaPlayer player;

  public static Intent createIntent(Context context) {
    return new Intent(context, MediaPlayerService.class);
  }

  public static IMediaPlayer getPlayer() {
    return player;
  }

  public static void setPlayer(IMediaPlayer newPlayer) {
    // Passing the current instance again skips the release, so setting the same player twice keeps
    // it alive.
    if (player != null && player != newPlayer) {
      if (player.isPlaying()) player.stop();
      player.release();
      player = null;
    }
    player = newPlayer;
  }

  public static void launch(Context context) {
    context.startService(createIntent(context));
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
