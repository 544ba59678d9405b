/*
 * Checks that a channel starred in the player survives a playlist reload and shows under
 * Favorites, and that unstarring removes it again. reload sends the keys BACK, MENU, DPAD_CENTER
 * and BACK in turn, and favIcon reads which drawable resource a row's star was created from.
 */
package com.welvevo.ywp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.welvevo.ywp.application.YWPApplication;

import org.junit.Test;

import java.util.Arrays;

public class FavoritesTest extends PlayerTestBase {
  private void reload() throws Exception {
    press("BACK", "MENU", "DPAD_CENTER", "BACK");
  }

  private int favIcon(int row) {
    ListView rows = list().findViewById(R.id.lstChannels);
    return shadowOf(rows.getChildAt(row).findViewById(R.id.imgFavIcon).getBackground()).getCreatedFromResId();
  }

  @Test
  public void starredChannelsSurviveAReloadUntilUnstarred() throws Exception {
    startPlayer();
    press("MENU", "DPAD_DOWN", "MENU");
    assertEquals(R.drawable.fav, favIcon(1));
    reload();
    assertEquals("Favorites", category());
    assertEquals("  Favorites\n  > 001   Live\n  002   Broken\n", Start.screen(activity));
    assertEquals(R.drawable.fav, favIcon(0));
    assertEquals(Arrays.asList("Live", "Broken"), YWPApplication.getFavorites().getFavoriteIds());

    press("MENU");
    reload();
    assertEquals("  Favorites\n  > 001   Broken\n", Start.screen(activity));
    assertEquals(Arrays.asList("Broken"), YWPApplication.getFavorites().getFavoriteIds());
    // Right moves to the next category, where the first row is unstarred and the second starred.
    press("DPAD_RIGHT");
    assertEquals(R.drawable.unfav, favIcon(0));
    assertEquals(R.drawable.fav, favIcon(1));
  }
}
