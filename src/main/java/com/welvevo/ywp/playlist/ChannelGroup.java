/*
 * Channel entry holding a name, its number as text, a favorite flag and alternative stream URLs;
 * streamIndex picks the one that is played.
 */
package com.welvevo.ywp.playlist;

import java.util.ArrayList;

public class ChannelGroup {
    public String name = "";
    public String label = "";
    public ArrayList<StreamUrl> streams;
    public String number = "";
    public String subtitle = "";
    public boolean favorite = false;
    public int streamIndex = 0;

    public ChannelGroup() {
        this.streams = new ArrayList<>();
    }
}
