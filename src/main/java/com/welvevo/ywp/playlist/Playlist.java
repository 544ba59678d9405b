/*
 * Named list of channel groups; type is 1 for files, 2 for favorites and -1 for the placeholder.
 */
package com.welvevo.ywp.playlist;

import java.util.ArrayList;

public class Playlist {
    public String checksum = "";
    public String name = "";
    public String path;
    public int type = 0;
    public ArrayList<ChannelGroup> channels;

    public Playlist() {
        this.channels = new ArrayList<>();
    }
}
