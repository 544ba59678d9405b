/*
 * Stand-in for ijkplayer-java's IjkMediaPlayer (a renderer on native libraries that the JVM cannot
 * load). It decodes nothing: it logs the data source and options it gets and, on prepare, opens the
 * source off the main thread (an http(s) URL is requested, a file must exist), then reports
 * prepared, or an error when the source cannot be opened, on the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;

    /**
     * The real ijkplayer loads its native libraries here; this stub only logs.
     */
    public static void loadLibrariesOnce(Object libLoader) {
        Log.i(TAG, "loadLibrariesOnce");
    }

    public static void native_profileBegin(String libName) {
        Log.i(TAG, "native_profileBegin " + libName);
    }

    public static void native_profileEnd() {
        Log.i(TAG, "native_profileEnd");
    }

    /**
     * In ijkplayer, options are passed to the native player. Here they are logged and then
     * ignored, and the same holds for the String overload.
     */
    public void setOption(int category, String name, long value) {
        Log.i(TAG, "setOption " + category + " " + name + "=" + value);
    }

    public void setOption(int category, String name, String value) {
        Log.i(TAG, "setOption " + category + " " + name + "=" + value);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        Log.i(TAG, "setDataSource " + uri);
        this.uri = uri;
    }

    /**
     * The real player attaches the surface for video output, while this empty body ignores the
     * holder.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void prepareAsync() {
        new Thread(new Runnable() {
            public void run() {
                final boolean opened = open();
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (released) return;
                        if (opened) {
                            prepared = true;
                            Log.i(TAG, "prepared " + uri);
                            if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean open() {
        try {
            String scheme = String.valueOf(uri.getScheme());
            if (scheme.equals("http") || scheme.equals("https")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                int code = conn.getResponseCode();
                conn.disconnect();
                Log.i(TAG, "open " + uri + " -> HTTP " + code);
                return code < 400;
            }
            return new File(scheme.equals("file") ? uri.getPath() : uri.toString()).exists();
        } catch (Exception ex) {
            Log.w(TAG, "open " + uri + " failed: " + ex);
            return false;
        }
    }

    @Override
    public void start() {
        // The real start begins playback. Here it only marks playing, and only after a successful
        // prepare.
        playing = prepared;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }
}
