/*
 * Settings panel that writes each change straight into AppSettings through the listener of each
 * check box and spinner. Every bound view also carries an old-value and a new-value tag, so
 * isChanged can tell whether anything differs from what was loaded. Check boxes are bound once at
 * inflation, while spinners are bound only by refresh. refresh also shows the local management
 * address and makes the panel visible.
 */
package com.welvevo.ywp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvevo.ywp.R;
import com.welvevo.ywp.application.AppSettings;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.util.NetUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingView extends LinearLayout {

  private Spinner playerSpinner;
  String[] playerValues;
  private Context context;
  private Button reloadButton;
  AppSettings settings;
  /**
   * Views carrying old and new value tags; isChanged scans them.
   */
  private ArrayList<View> trackedViews;
  private TextView urlLabel;
  ReloadListener reloadListener;
  private CheckedTextView codecCheck;
  private CheckedTextView autoRotateCheck;
  private CheckedTextView resolutionCheck;
  private CheckedTextView openSlCheck;
  private Spinner pixelFormatSpinner;
  String[] pixelFormatValues;

  public SettingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    trackedViews = new ArrayList<>();
    initViews(context);
  }

  public SettingView(Context context) {
    super(context);
    trackedViews = new ArrayList<>();
    initViews(context);
  }

  /**
   * Linear search for the row holding value; on -1, refresh leaves the player spinner unbound.
   */
  private int indexOfPlayerValue(String value) {
    for (int i = 0; i < playerValues.length; ++i) {
      if (value.equals(playerValues[i])) return i;
    }
    return -1;
  }

  private void initViews(Context context) {
    this.context = context;
    LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.view_settings, this);

    settings = YWPApplication.getSettings();
    reloadButton = this.findViewById(R.id.btn_reload);
    reloadButton.setOnClickListener(new ReloadClickListener(this));
    urlLabel = this.findViewById(R.id.platform_url);
    codecCheck = this.findViewById(R.id.settings_using_media_codec);
    this.bindCheck(codecCheck, settings.isUsingMediaCodec());
    codecCheck.setOnClickListener(new CodecClickListener(this));
    autoRotateCheck = this.findViewById(R.id.settings_using_media_codec_auto_rotate);
    this.bindCheck(autoRotateCheck, settings.isMediaCodecAutoRotate());
    autoRotateCheck.setOnClickListener(new AutoRotateClickListener(this));
    resolutionCheck = this.findViewById(R.id.settings_media_codec_handle_resolution_change);
    this.bindCheck(resolutionCheck, settings.isMediaCodecHandleResolutionChange());
    resolutionCheck.setOnClickListener(new ResolutionClickListener(this));
    openSlCheck = this.findViewById(R.id.settings_using_opensl_es);
    this.bindCheck(openSlCheck, settings.isUsingOpenSlEs());
    openSlCheck.setOnClickListener(new OpenSlClickListener(this));

    playerSpinner = this.findViewById(R.id.settings_player);
    playerValues = this.getResources().getStringArray(R.array.player_value);
    playerSpinner.setOnItemSelectedListener(new PlayerItemSelectedListener(this));
    pixelFormatSpinner = this.findViewById(R.id.settings_pixel_format);
    pixelFormatValues = getResources().getStringArray(R.array.ijk_video_pixel_format_value);
    pixelFormatSpinner.setOnItemSelectedListener(new PixelFormatItemSelectedListener(this));
    playerSpinner.requestFocus();
  }

  /**
   * Both tags start equal, so a freshly bound view never counts as changed; the boxed Boolean tags
   * compare by value in isChanged.
   */
  private void bindCheck(CheckedTextView view, boolean checked) {
    trackedViews.add(view);
    view.setChecked(checked);
    view.setTag(R.id.tag_old_value, checked);
    view.setTag(R.id.tag_new_value, checked);
  }

  /**
   * value must have the same type that the spinner's listener stores as the new tag (Integer for
   * player, String for pixel format), or equals would always report a change. Each refresh adds
   * the spinner to trackedViews again; the duplicates read the same tags.
   */
  private void bindSpinner(Spinner view, int pos, Object value) {
    trackedViews.add(view);
    view.setSelection(pos);
    view.setTag(R.id.tag_old_value, value);
    view.setTag(R.id.tag_new_value, value);
  }

  private int indexOfPixelFormat(String value) {
    for (int i = 0; i < pixelFormatValues.length; ++i) {
      if (value.equals(pixelFormatValues[i])) return i;
    }
    return -1;
  }

  /**
   * Only the new tag changes, so clicking twice restores the loaded state and isChanged becomes
   * false again.
   */
  final void setChecked(View v) {
    CheckedTextView checkedView = (CheckedTextView)v;
    checkedView.setChecked(!checkedView.isChecked());
    boolean checked = checkedView.isChecked();
    v.setTag(R.id.tag_new_value, checked);
  }

  /**
   * Returns true at the first tracked view whose new tag differs from its old one; views without
   * an old tag are skipped.
   */
  public boolean isChanged() {
    Iterator<View> iterator = trackedViews.iterator();
    while (iterator.hasNext()) {
      View view = iterator.next();
      Object oldValue = view.getTag(R.id.tag_old_value);
      Object newValue = view.getTag(R.id.tag_new_value);
      // For example, the codec box loaded as false and then clicked has old false and new true, so
      // this returns true.
      if (oldValue != null && !oldValue.equals(newValue)) return true;
    }
    return false;
  }

  /**
   * Both INVISIBLE and GONE count as hidden.
   */
  public boolean isHidden() {
    return getVisibility() != VISIBLE;
  }

  public void refresh() {
    int player = settings.getPlayer();
    // The player is stored as an int but the array holds strings, so it is matched as text: 1
    // looks for "1".
    int pos = indexOfPlayerValue(String.valueOf(player));
    if (pos != -1) {
      bindSpinner(playerSpinner, pos, player);
    }
    String pixelFormat = settings.getPixelFormat();
    pos = indexOfPixelFormat(pixelFormat);
    if (pos != -1) {
      bindSpinner(pixelFormatSpinner, pos, pixelFormat);
    }
    String ipAddr = NetUtils.getLocalIpAddress(true);
    // An empty result means no usable local address, so the label asks the user to enable Wi-Fi or
    // a wired network.
    if (!"".equals(ipAddr)) {
      // Shows the local management page address, built from the device IP and a fixed port.
      urlLabel.setText("本地管理界面: http://" + ipAddr + ":19394/");
    } else {
      urlLabel.setText("本地管理界面: 不可用,请启动wifi或有线网卡");
    }
    setVisibility(View.VISIBLE);
  }

  public void setEvent(ReloadListener listener) {
    this.reloadListener = listener;
  }
}
