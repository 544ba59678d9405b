/*
 * Callback that PlaylistRepository.reset fires once playlists have been reloaded.
 */
package com.welvevo.ywp.playlist;

public interface RepositoryListener {
    void onChanged();
}
