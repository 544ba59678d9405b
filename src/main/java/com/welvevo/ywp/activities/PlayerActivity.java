/*
 * Full-screen player screen that wires the video player, live channel list, settings view and
 * switch panel, and loads playlists from the shared repository. It routes remote keys, touch
 * gestures and Back to those views. Digit keys build a pending channel number, shown in a label
 * and committed with Enter. D-pad keys move through sources, categories and list entries. Player
 * and repository callbacks arrive on small listener classes and reach the views through uiHandler
 * messages 8 and 9.
 */
package com.welvevo.ywp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.forcetech.android.ForceTV;
import com.welvevo.ywp.R;
import com.welvevo.ywp.playlist.ChannelGroup;
import com.welvevo.ywp.playlist.PlaylistRepository;
import com.welvevo.ywp.playlist.StreamUrl;
import com.welvevo.ywp.server.WebServer;
import com.welvevo.ywp.widget.LiveListView;
import com.welvevo.ywp.widget.SettingView;
import com.welvevo.ywp.widget.SwitchChannelPanel;
import com.welvevo.ywp.widget.YWPVideoPlayer;
import com.welvevo.ywp.widget.net.TrafficCounter;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivity extends Activity {

    SettingView settingView;
    LiveListView liveListView;
    SwitchChannelPanel switchChannelPanel;
    /**
     * Created in the constructor on the main thread, so messages that the listeners send to it are
     * handled on the UI thread.
     */
    Handler uiHandler;
    private YWPVideoPlayer videoPlayer;
    private TextView channelNumberLabel;
    private TrafficCounter trafficCounter;
    private WebServer webServer;

    /**
     * Channel number typed so far; -1 means no input is pending.
     */
    private int pendingNumber = -1;
    private ChannelGroup currentGroup;

    private GestureDetector gestureDetector;

    public PlayerActivity() {
        uiHandler = new PlayerHandler(this);
    }

    /**
     * Builds up to three digits. With no input, or a value above 99, the digit starts afresh;
     * otherwise it is appended. Typing 1, 2, 3 gives 1, 12, 123, and a fourth digit 4 restarts at
     * 4. A leading 0 stays 0, so 0 then 5 gives 5.
     */
    private void appendDigit(int number) {
        if(pendingNumber != -1 && pendingNumber <= 99) {
            if(pendingNumber < 10) {
                pendingNumber = pendingNumber * 10 + number;
            } else if(pendingNumber < 100) {
                pendingNumber = pendingNumber * 10 + number;
            }
        } else {
            pendingNumber = number;
        }

        showNumberLabel();
        updateNumberLabel();
    }

    /**
     * Plays the stream at the group's streamIndex; with directShow false the switch panel shows
     * the group first. The group is kept so that leaving changed settings can replay it.
     */
    final void playGroup(ChannelGroup group, boolean directShow) {
        if(!directShow) {
            switchChannelPanel.showItem(group);
        }

        currentGroup = group;
        StreamUrl stream = group.streams.get(group.streamIndex);
        videoPlayer.setUrl(stream.url);
    }

    /**
     * Typed numbers are 1-based, so 12 selects list index 11. A pending 0, or no input, selects
     * nothing, but the label is still cleared.
     */
    private void switchToPendingChannel() {
        if(pendingNumber > 0) {
            liveListView.selectChannel(pendingNumber - 1);
            pendingNumber = -1;
        }

        channelNumberLabel.setText("");
        channelNumberLabel.setVisibility(View.GONE);
    }

    /**
     * Stops playback and the ForceTV client and ends IJK profiling before killing the process,
     * since nothing after killProcess runs.
     */
    public void exitApp(){
        this.videoPlayer.stop();
        ForceTV.stop();
        IjkMediaPlayer.native_profileEnd();
        Process.killProcess(Process.myPid());
    }

    protected int getNumberLabelVisibility() {
        return channelNumberLabel.getVisibility();
    }

    /**
     * Discards typed digits only while the label shows; the D-pad cases call it so a half-typed
     * number is dropped when navigating.
     */
    protected void clearNumberInput() {
        if(getNumberLabelVisibility() == View.VISIBLE) {
            pendingNumber = -1;
            channelNumberLabel.setText("");
            channelNumberLabel.setVisibility(View.GONE);
        }
    }

    protected void showNumberLabel() {
        if(getNumberLabelVisibility() != View.VISIBLE) {
            channelNumberLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here. Key-up events and keys that break out of the
        // switch go to the default dispatch, which lets the list scroll normally.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            int key = event.getKeyCode();
            switch(key) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    clearNumberInput();
                    if(liveListView.hidden) {
                        liveListView.cycleSource(-1);
                        return true;
                    }

                    liveListView.switchCategory(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    clearNumberInput();
                    if(liveListView.hidden) {
                        liveListView.cycleSource(1);
                        return true;
                    }

                    liveListView.switchCategory(1);
                    return true;
                // Down and up wrap the visible list: down on the last entry jumps to 0, and up on
                // the first jumps to the last. Other positions break to the default handling. With
                // the list hidden they call moveSelection with -1 and +1. While settings show,
                // both fall to the default dispatch.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    clearNumberInput();
                    if(!settingView.isHidden()) {
                        break;
                    }

                    if(liveListView.hidden) {
                        liveListView.moveSelection(-1);
                        return true;
                    }

                    int count = liveListView.getCount();
                    int pos = liveListView.getSelectedItemPosition();

                    if(count == pos + 1) {
                        liveListView.setSelection(0);
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    clearNumberInput();
                    if(!settingView.isHidden()) {
                        break;
                    }
                    if(liveListView.hidden) {
                        liveListView.moveSelection(1);
                        return true;
                    }
                    count = liveListView.getCount();
                    pos = liveListView.getSelectedItemPosition();
                    if(pos - 1 < 0) {
                        liveListView.setSelection(count - 1);
                        return true;
                    }

                    break;
                // With the list hidden, Menu opens settings and consumes the key even if settings
                // already show. With the list shown, it toggles the selected entry's favorite.
                case KeyEvent.KEYCODE_MENU:
                    if(liveListView.hidden) {
                        if(this.settingView.getVisibility() != View.VISIBLE) {
                            this.settingView.refresh();
                            this.settingView.requestFocus();
                        }

                        return true;
                    }

                    liveListView.toggleSelectedFavorite();
                    return true;
                // Enter first commits a typed number. Otherwise it reopens a hidden list, and with
                // settings or the list visible it falls to the default dispatch so the focused
                // view handles the click.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if(getNumberLabelVisibility() == View.VISIBLE) {
                        switchToPendingChannel();
                        return true;
                    }

                    if(!settingView.isHidden()) {
                        break;
                    }

                    if(liveListView.getVisibility() != View.VISIBLE) {
                        liveListView.restore();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    // Key codes 0 to 9 are consecutive, so subtracting KEYCODE_0 gives the digit
                    // value.
                    key -= KeyEvent.KEYCODE_0;
                    appendDigit(key);
                    return true;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Pads to three digits, so 7 shows as 007 and 42 as 042.
     */
    protected void updateNumberLabel() {
        channelNumberLabel.setText(String.format("%03d", pendingNumber));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the innermost layer first. Settings close before anything else, replaying the
     * current channel if a setting changed. Next the channel list is hidden, and only then does it
     * ask before exiting.
     */
    @Override
    public void onBackPressed() {
        if(!settingView.isHidden()) {
            settingView.setVisibility(View.GONE);
            if(settingView.isChanged() && currentGroup != null) {
                playGroup(currentGroup, false);
            }
        }
        else if(!liveListView.hidden) {
            liveListView.hide();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.exit_apk)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.yes,
                            new ExitConfirmListener(this))
                    .setNegativeButton(R.string.no,
                            new ExitCancelListener(this)).show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifts the main-thread policy so the work done in onCreate, such as reading playlist
        // files, is not flagged.
        if(Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(threadPolicy);
        }

        setContentView(R.layout.activity_player);
        settingView = findViewById(R.id.settings);
        this.settingView.setEvent(new SettingsListener(this));
        this.gestureDetector = new GestureDetector(this, new ChannelGestureListener(this));
        this.trafficCounter = findViewById(R.id.trafficIndicator);
        this.videoPlayer = findViewById(R.id.videoPlayer);
        this.videoPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        this.videoPlayer.setOnErrorListener(new PlayerErrorListener(this));
        this.channelNumberLabel = findViewById(R.id.labSwitchNumber);
        this.liveListView = findViewById(R.id.liveListView);
        this.switchChannelPanel = findViewById(R.id.changingChannelPanel);
        this.switchChannelPanel.setTrafficCounter(trafficCounter);
        this.liveListView.setOnItemClickListener(new ChannelSelectListener(this));
        // The listener is set before loading so later resets can notify the activity. Local
        // playlists load before favorites because favorites are matched against the channel names
        // that the file loader registers.
        PlaylistRepository.instance.setListener(new RepositoryChangeListener(this));
        PlaylistRepository.instance.loadLocalPlaylists();
        PlaylistRepository.instance.loadFavorites();
        this.liveListView.setChannelData(PlaylistRepository.instance);
        this.liveListView.show();

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        webServer = new WebServer();
        webServer.start();
    }

    /**
     * Gestures that the detector consumes stop here; others reach the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
