/*
 * Plays one URI at a time in a centred SurfaceView. setVideoURI releases any old player, builds a
 * fresh IMediaPlayer from the current settings, gives it the surface if one exists, and prepares
 * it asynchronously. The view is the player's prepared and error listener and the surface's
 * callback, so the display is attached or detached whenever the surface comes or goes. Playback
 * starts in onPrepared when start() came first, or in start() when preparation came first, so
 * callers need not wait for one before the other.
 */
package com.welvevo.ywp.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welvevo.ywp.application.AppSettings;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.services.MediaPlayerService;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over an IMediaPlayer. A new player is made for every URI, with the backend and
 * options that AppSettings holds at that moment. Playback starts as soon as the player is
 * prepared; the surface is attached whenever it exists.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {
  /**
   * The aspect ratio that stretches the video over the whole view.
   */
  public static final int AR_MATCH_PARENT = 3;

  /**
   * Each sub-view of this FrameLayout is the one SurfaceView made in initViews; setAspectRatio
   * only swaps its layout params.
   */
  private SurfaceView surfaceView;
  /**
   * Null while no surface exists. Only the surface callbacks set and clear it; setVideoURI reads
   * it to attach a surface that already exists.
   */
  private SurfaceHolder surfaceHolder;
  private IMediaPlayer mediaPlayer;
  /**
   * True from onPrepared until the next release; start() calls the player directly only while this
   * holds.
   */
  private boolean prepared;
  /**
   * Keeps a start() that came before preparation so onPrepared can start playback. release(false)
   * keeps it across a URI change, and release(true) clears it.
   */
  private boolean startRequested;
  private IMediaPlayer.OnPreparedListener onPreparedListener;
  private IMediaPlayer.OnErrorListener onErrorListener;

  public IjkVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public IjkVideoView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    surfaceView = new SurfaceView(context);
    surfaceView.getHolder().addCallback(this);
    // Centred WRAP_CONTENT until setAspectRatio replaces these layout params.
    addView(surfaceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  /**
   * "0" in R.array.player_value is IjkMediaPlayer with the codec options of the settings panel,
   * "1" is Android's MediaPlayer.
   */
  private IMediaPlayer createPlayer(AppSettings settings) {
    // Any value other than 1 falls through to IjkMediaPlayer.
    if (settings.getPlayer() == 1) {
      return new AndroidMediaPlayer();
    }

    IjkMediaPlayer player = new IjkMediaPlayer();
    // Each boolean setting becomes 1 or 0 in the player category. All options are set before
    // setDataSource, which setVideoURI calls only after this returns.
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", settings.isUsingMediaCodec() ? 1 : 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", settings.isMediaCodecAutoRotate() ? 1 : 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change",
            settings.isMediaCodecHandleResolutionChange() ? 1 : 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", settings.isUsingOpenSlEs() ? 1 : 0);
    String pixelFormat = settings.getPixelFormat();
    // An empty pixel format sends no overlay-format option at all.
    if (!pixelFormat.isEmpty()) {
      player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
    }
    return player;
  }

  public void setVideoURI(Uri uri) {
    // Passing false keeps a pending start request, so switching streams while playing starts the
    // new one as soon as it is prepared.
    release(false);
    mediaPlayer = createPlayer(YWPApplication.getSettings());
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnErrorListener(this);
    try {
      // An exception from setDataSource, setDisplay or prepareAsync goes to onError as
      // MEDIA_ERROR_UNKNOWN with extra 0, so the outside error listener sees it like a playback
      // error.
      mediaPlayer.setDataSource(getContext(), uri);
      if (surfaceHolder != null) {
        mediaPlayer.setDisplay(surfaceHolder);
      }
      mediaPlayer.prepareAsync();
    } catch (Exception ex) {
      ex.printStackTrace();
      onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  public void start() {
    startRequested = true;
    // Before preparation only the flag is set, and onPrepared does the start.
    if (mediaPlayer != null && prepared) {
      mediaPlayer.start();
    }
  }

  public void stopPlayback() {
    // stop is skipped when nothing plays, such as before preparation; release(true) then drops the
    // player and the start request.
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    release(true);
  }

  public void stopBackgroundPlay() {
    MediaPlayerService.setPlayer(null);
  }

  /**
   * With clearTargetState false, a start requested before still applies to the next player.
   */
  public void release(boolean clearTargetState) {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    prepared = false;
    if (clearTargetState) {
      startRequested = false;
    }
  }

  public void setAspectRatio(int aspectRatio) {
    // Only AR_MATCH_PARENT stretches; every other value restores the centred WRAP_CONTENT layout.
    int size = aspectRatio == AR_MATCH_PARENT ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
    surfaceView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
  }

  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    this.onPreparedListener = listener;
  }

  public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    this.onErrorListener = listener;
  }

  @Override
  public void onPrepared(IMediaPlayer player) {
    prepared = true;
    // The view starts the player before the outside listener runs, so that listener sees a started
    // player whenever start() was called earlier.
    if (startRequested) {
      player.start();
    }
    if (onPreparedListener != null) {
      onPreparedListener.onPrepared(player);
    }
  }

  @Override
  public boolean onError(IMediaPlayer player, int what, int extra) {
    // False when no listener is set or the listener does not handle the error.
    return onErrorListener != null && onErrorListener.onError(player, what, extra);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    surfaceHolder = holder;
    if (mediaPlayer != null) {
      // A player created before the surface existed gets its display here.
      mediaPlayer.setDisplay(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    surfaceHolder = null;
    if (mediaPlayer != null) {
      // Detaches the display so the player no longer draws to a surface that is gone.
      mediaPlayer.setDisplay(null);
    }
  }
}
