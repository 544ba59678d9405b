/*
 * Wraps the app's default SharedPreferences so callers read and write player options through typed
 * getters and setters instead of raw keys. Every key is looked up from string resources at call
 * time through the stored application context, so a setter and its matching getter always use the
 * same stored entry. Writes go through two private helpers that commit synchronously. Reads return
 * a fixed default (false, "0" or an empty string) when the entry was never written.
 */
package com.welvevo.ywp.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvevo.ywp.R;

public class AppSettings {
    private Context context;
    private SharedPreferences prefs;

    public AppSettings(final Context context){
        // Keeps the application context rather than the caller's, so holding this object does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * commit() writes the value to disk before returning, so it is persisted by the time the
     * setter returns; its boolean result is ignored.
     */
    private void putString(String key, String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void putBoolean(String key, boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setPlayer(String value){
        putString(context.getString(R.string.pref_key_player), value);
    }

    public void setUsingMediaCodec(boolean value){
        putBoolean(context.getString(R.string.pref_key_using_media_codec), value);
    }

    public boolean isBackgroundPlayEnabled(){
        return prefs.getBoolean(context.getString(R.string.pref_key_enable_background_play), false);
    }

    /**
     * The player choice is stored as a string and parsed here. An unset key gives "0" and thus 0,
     * while a stored non-numeric string such as "x" makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getPlayer(){
        String key = context.getString(R.string.pref_key_player);
        return Integer.valueOf(prefs.getString(key, "0")).intValue();
    }

    public void setPixelFormat(String value){
        putString(context.getString(R.string.pref_key_pixel_format), value);
    }

    public void setMediaCodecAutoRotate(boolean value){
        putBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate), value);
    }

    public void setMediaCodecHandleResolutionChange(boolean value){
        putBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change), value);
    }

    public boolean isUsingMediaCodec() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec), false);
    }

    public void setUsingOpenSlEs(boolean value){
        putBoolean(context.getString(R.string.pref_key_using_opensl_es), value);
    }

    public boolean isMediaCodecAutoRotate() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate), false);
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return prefs.getBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change), false);
    }

    public boolean isUsingOpenSlEs() {
        return prefs.getBoolean(context.getString(R.string.pref_key_using_opensl_es), false);
    }

    /**
     * Returns an empty string, not null, when no pixel format has been saved.
     */
    public String getPixelFormat() {
        return prefs.getString(context.getString(R.string.pref_key_pixel_format), "");
    }

    public boolean isNoViewEnabled() {
        return prefs.getBoolean(context.getString(R.string.pref_key_enable_no_view), false);
    }


    public boolean isSurfaceViewEnabled() {
        return prefs.getBoolean(context.getString(R.string.pref_key_enable_surface_view), false);
    }

    public boolean isTextureViewEnabled() {
        return prefs.getBoolean(context.getString(R.string.pref_key_enable_texture_view), false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        return prefs.getBoolean(context.getString(R.string.pref_key_enable_detached_surface_texture), false);
    }

    public boolean isUsingMediaDataSource(){
        return prefs.getBoolean(context.getString(R.string.pref_key_using_mediadatasource), false);
    }
}
