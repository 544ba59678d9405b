package com.welvevo.ywp.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.forcetech.android.ForceTV;
import com.nagasoft.player.UrlChanged;
import com.nagasoft.player.VJPlayer;
import com.welvevo.ywp.R;
import com.welvevo.ywp.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class YWPVideoPlayer extends LinearLayout implements UrlChanged {
  private IjkVideoView videoView;
  private ForceTV forceTv;
  private VJPlayer vjPlayer;
  /**
   * -1 means nothing has played yet, so release skips all cleanup.
   */
  private int playerType = -1;
  private Context context;
  private Handler handler;

  public YWPVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    currentUrl = null;
    handler = new PlayerHandler(this);
    initViews(context);
  }

  public YWPVideoPlayer(Context context) {
    super(context);
    currentUrl = null;
    handler = new PlayerHandler(this);
    initViews(context);
  }

  private void initViews(Context context) {
    this.context = context;
    LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.view_ywpvideoplayer, this);
    IjkMediaPlayer.loadLibrariesOnce(null);
    IjkMediaPlayer.native_profileBegin("libijkplayer.so");

    videoView = this.findViewById(R.id.video_view);
  }

  private int detectPlayerType(String url) {
    if(url.startsWith("p2p://")){
      return 2;
    }
    if(url.startsWith("vjms://")){
      return 3;
    }
    return 1;
  }

  /**
   * The ijk view is stopped for every type, since all three paths play through it.
   */
  public void release() {
    if (playerType != -1) {
      if (playerType == 2) {
        if (forceTv != null) {
          forceTv.stopP2P();
          forceTv = null;
        }
      } else if (playerType == 3) {
        if (vjPlayer != null) {
          vjPlayer.stop();
          vjPlayer._release();
          vjPlayer = null;
        }
      }
      videoView.stopPlayback();
      videoView.stopBackgroundPlay();
      videoView.release(true);
    }
  }

  public void playUri(String uri) {
    videoView.setVideoURI(Uri.parse(String.valueOf(uri)));
    videoView.start();
  }

  public void stop() {
    release();
  }


  private String currentUrl;
  /**
   * Goes through the handler instead of calling playUri directly, so playback starts on the
   * handler's thread even if VJPlayer calls back from another thread.
   */
  public void onUrlChanged(String url) {
    Message msg = new Message();
    msg.what = 0;
    msg.obj = url;
    handler.sendMessage(msg);
  }

  public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    videoView.setOnErrorListener(listener);
  }

  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    videoView.setOnPreparedListener(listener);
  }

  public void setUrl(String url) {
    videoView.setVisibility(VISIBLE);
    // release reads the old playerType, so it must run before detectPlayerType overwrites it.
    release();
    this.playerType = this.detectPlayerType(url);
    videoView.setAspectRatio(IjkVideoView.AR_MATCH_PARENT);
    if (playerType == 2) {
      forceTv = new ForceTV();
      // Plays the URL that ForceTV.setURL returns rather than the p2p URL itself.
      playUri(forceTv.setURL(url));
    } else  if (playerType == 3) {
      vjPlayer = new VJPlayer(this);
      vjPlayer.setURL(url);
      // playUri is not called here; playback starts when VJPlayer calls onUrlChanged.
      vjPlayer.start();
    } else {
      playUri(url);
    }
  }
}
