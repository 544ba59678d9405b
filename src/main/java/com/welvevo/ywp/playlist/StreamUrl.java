/*
 * One stream address of a channel; the file loader marks each one enabled.
 */
package com.welvevo.ywp.playlist;

public class StreamUrl {
    public String url = "";
    public String title = "";
    public boolean enabled = false;
}
