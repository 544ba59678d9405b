/*
 * Builds and holds the playlists the player shows. It scans a tvapp folder on each storage root
 * and parses each file into named channel groups with their stream URLs. It then adds a favorites
 * playlist from the stored favorite ids. loadLocalPlaylists must run before loadFavorites, since
 * favorites are looked up by name in the map the file loader fills. reset clears the state,
 * reloads in that order and notifies the listener.
 */
package com.welvevo.ywp.playlist;

import com.welvevo.ywp.R;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.util.FileUtils;
import com.welvevo.ywp.util.MurmurHash;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaylistRepository {
    public static PlaylistRepository instance = new PlaylistRepository();
    /**
     * Next channel number; numbers run on across files, so two files of three channels each get
     * 0-2 and 3-5.
     */
    public int counter = 0;
    public Playlist favoritesPlaylist;
    /**
     * Maps a channel name to its group. A name repeated later replaces the earlier entry, so
     * favorites find the last one loaded.
     */
    private HashMap<String, ChannelGroup> channelsByName = new HashMap<>();
    private RepositoryListener listener;
    public List<Playlist> playlists = new ArrayList<>();
    /**
     * Content hashes of files already parsed, kept until reset, so an identical file on two
     * storage roots loads once.
     */
    private static List<Integer> loadedChecksums = new ArrayList<>();

    /**
     * Wraps by one step only. With 3 playlists, -1 gives 2 and 3 gives 0, while -4 also gives 2
     * and 7 gives 0; in-range values pass through unchanged.
     */
    public int wrapPlaylistIndex(int plIndex) {
        int plCount = this.playlists.size();
        if (plIndex < 0) {
            plIndex = plCount - 1;
        }
        else if (plIndex >= plCount) {
            plIndex = 0;
        }
        return plIndex;
    }

    /**
     * The playlist index is wrapped first, then the channel index is bounded by that playlist's
     * size; an empty playlist yields -1 for a negative index.
     */
    public int wrapChannelIndex(int plIndex, int channelIndex) {
        plIndex = wrapPlaylistIndex(plIndex);
        int channelCount = this.playlists.get(plIndex).channels.size();
        if (channelIndex < 0) {
            channelIndex = channelCount - 1;
        }
        else if (channelIndex >= channelCount) {
            channelIndex = 0;
        }
        return channelIndex;
    }

    /**
     * Only file playlists (type 1) match, and the checksum compared is the hash of the file path.
     */
    public Playlist findLocalPlaylist(String checksum){
        for (Playlist p : this.playlists)
        {
            if (p.type == 1 && p.checksum.equals(checksum)) return p;
        }
        return null;
    }

    public void reset(){
        // The hash list must be cleared too, or every file would be skipped as already loaded.
        loadedChecksums = new ArrayList<>();
        channelsByName = new HashMap<>();
        counter = 0;
        this.playlists = new ArrayList<>();
        this.favoritesPlaylist = null;
        instance.loadLocalPlaylists();
        instance.loadFavorites();
        listener.onChanged();
    }

    public void setListener(RepositoryListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new favorites playlist. Ids with no loaded channel are skipped, and
     * matched groups are flagged favorite.
     */
    public void loadFavorites() {
        this.favoritesPlaylist = new Playlist();
        this.favoritesPlaylist.name = YWPApplication.getAppResources().getString(R.string.favorites);
        this.favoritesPlaylist.type = 2;
        List<String> favorites = YWPApplication.getFavorites().getFavoriteIds();
        for (String favName : favorites) {
            if (this.channelsByName.containsKey(favName)) {
                ChannelGroup channelGroup = this.channelsByName.get(favName);
                channelGroup.favorite = true;
                this.favoritesPlaylist.channels.add(channelGroup);
            }
        }
        // Placement depends on the stored ids, not on matches: with any stored id the list goes
        // first even if it ended up empty, otherwise it goes last.
        if (favorites.size() > 0) {
            this.playlists.add(0, this.favoritesPlaylist);
        }
        else {
            this.playlists.add(this.favoritesPlaylist);
        }
    }

    /**
     * Lines are read as name,url split at the first comma, with only the URL trimmed; lines
     * without a comma are ignored. Channels keep their order of first appearance, and duplicate
     * URLs are dropped, so News,u1 then News, u2 then News,u1 give one group with streams u1 and
     * u2. A read error keeps the lines parsed so far; other errors skip the file or the storage
     * root.
     */
    public void loadLocalPlaylists() {
        List<String> stoList = FileUtils.listStorageRoots();
        for (String sto : stoList) {
            try {
                File[] list = FileUtils.listFiles( sto + "/tvapp/");
                if(list == null || list.length <= 0) {
                    continue;
                }
                for (File file : list) {
                    try {
                        Playlist playlist = new  Playlist();
                        playlist.checksum = String.valueOf(MurmurHash.hashString(file.toString()));
                        playlist.path = file.toString();
                        playlist.type = 1;
                        playlist.name = FileUtils.stripExtension(file.getName());
                        HashMap<String, List<String>> channels = new HashMap<>();
                        ArrayList<String> names = new ArrayList<>();
                        String content = FileUtils.readTextFile(file);
                        Integer hash = MurmurHash.hashString(content);
                        // Skip files whose content was already loaded
                        if(loadedChecksums.contains(hash)) {
                            continue;
                        }
                        loadedChecksums.add(hash);
                        StringReader sr = new StringReader(content);
                        BufferedReader br = new BufferedReader(sr);

                        try {
                            while(true) {
                                String line = br.readLine();
                                if(line == null) {
                                    break;
                                }
                                int pos = line.indexOf(",");
                                if(pos != -1) {
                                    String key = line.substring(0, pos);
                                    String value = line.substring(pos + 1).trim();
                                    if(!channels.containsKey(key)) {
                                        names.add(key);
                                        channels.put(key, new ArrayList<>());
                                    }

                                    List<String> urls = channels.get(key);
                                    if(!urls.contains(value)) {
                                        urls.add(value);
                                    }
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        for(String name : names) {
                            ChannelGroup channelGroup = new ChannelGroup();
                            channelGroup.name = name;
                            channelGroup.number = String.valueOf(counter++);
                            channelsByName.put(name, channelGroup);
                            List<String> urls = channels.get(name);
                            for (String url : urls) {
                                StreamUrl stream = new StreamUrl();
                                stream.url = url;
                                stream.title = "";
                                stream.enabled = true;
                                channelGroup.streams.add(stream);
                            }
                            playlist.channels.add(channelGroup);
                        }

                        playlists.add(playlist);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // When no file loaded anywhere, a placeholder of type -1 with no channels keeps the list
        // from being empty.
        if (playlists.size() == 0)
        {
            Playlist playlist = new Playlist();
            playlist.checksum = "tvapp";
            playlist.name = "TVapp";
            playlist.type = -1;
            playlists.add(playlist);
        }
    }
}
