/*
 * Channel browser overlay that shows one playlist category at a time from a PlaylistRepository and
 * reports the chosen channel to a ChannelSelectedListener. setChannelData must run before show,
 * because it creates the adapter and sets the category indexes to 0. switchCategory changes only
 * the browsed category; savedCategory marks where the playing channel lives, and hide snaps the
 * list back to it. restore reopens on pendingCategory, the last browsed category. A map of the
 * last chosen row for each category restores the selection when a category is revisited.
 */
package com.welvevo.ywp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevo.ywp.R;
import com.welvevo.ywp.application.YWPApplication;
import com.welvevo.ywp.playlist.ChannelGroup;
import com.welvevo.ywp.playlist.Playlist;
import com.welvevo.ywp.playlist.PlaylistRepository;

import java.util.HashMap;

public class LiveListView extends LinearLayout  {

  protected ChannelListAdapter adapter;
  Context context;
  /**
   * Category shown on screen; -1 until setChannelData.
   */
  int currentCategory;
  /**
   * Category of the last selected channel; hide returns to it, and the adapter uses it to color
   * the playing row.
   */
  int savedCategory;
  public boolean hidden = true;
  private ImageView nextButton;
  private ImageView prevButton;
  protected ListView listView = null;
  private TextView categoryLabel;
  private TextView selectedLabel;
  boolean autoSelect;
  PlaylistRepository channelData;
  /**
   * Row of the last selected channel; -1 before any pick, and moveSelection steps from it.
   */
  int currentPosition;
  int normalTextColor;
  int selectedTextColor;
  /**
   * Last category reached by switchCategory; restore reopens on it even after hide has reset
   * currentCategory.
   */
  private int pendingCategory;
  private ChannelSelectedListener itemClickListener;
  /**
   * Maps each category index to the last row chosen there.
   */
  private HashMap<Integer, Integer> positionMemory;

  public LiveListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    autoSelect = true;
    currentCategory = -1;
    pendingCategory = -1;
    savedCategory = -1;
    currentPosition = -1;
    normalTextColor = getResources().getColor(R.color.live_listview_item_text);
    selectedTextColor = getResources().getColor(R.color.live_listview_item_selected_text);
    positionMemory = new HashMap<>();
    initViews(context);
  }

  public LiveListView(Context context) {
    super(context);
    autoSelect = true;
    currentCategory = -1;
    pendingCategory = -1;
    savedCategory = -1;
    currentPosition = -1;
    normalTextColor = getResources().getColor(R.color.live_listview_item_text);
    selectedTextColor = getResources().getColor(R.color.live_listview_item_selected_text);
    positionMemory = new HashMap<>();
    initViews(context);
  }

  private void initViews(final Context context) {
    this.context = context;
    LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.view_live_listview, this);
    categoryLabel = findViewById(R.id.labCategoryName);
    listView = findViewById(R.id.lstChannels);
    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
    listView.setOnItemClickListener(new ChannelItemClickListener(this));

    prevButton = findViewById(R.id.btnPrevCategory);
    prevButton.setOnClickListener(new PrevCategoryClickListener(this));
    nextButton = findViewById(R.id.btnNextCategory);
    nextButton.setOnClickListener(new NextCategoryClickListener(this));
  }

	/**
	 * Works only while the adapter is active. It recolors the old highlight, makes the current
	 * category and its remembered row the playing position, builds the same numbered label the
	 * adapter uses (row 0 gives "001   name"), notifies the listener and hides the list. Callers
	 * must call rememberPosition first, because currentPosition is read back from the map.
	 */
	private void selectItem(ChannelGroup item) {
    if(this.adapter.isActive()) {
      if (this.selectedLabel != null) {
        this.selectedLabel.setTextColor(this.normalTextColor);
      }

      this.currentPosition = this.getRememberedPosition();
      this.savedCategory = this.currentCategory;
      item.label = String.format("%03d   %s", this.currentPosition + 1, item.name);
      try {
        // getSelectedView can be null before layout; the catch keeps the failure from stopping the
        // listener call below.
        this.selectedLabel = this.listView.getSelectedView().findViewById(R.id.labText);
        this.selectedLabel.setTextColor(this.selectedTextColor);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (this.itemClickListener != null) {
        this.itemClickListener.onChannelSelected(item);
      }
      // savedCategory now equals currentCategory, so hide leaves the list on this category.
      this.hide();
    }
  }

  private void rememberPosition(int position) {
    this.positionMemory.put(this.currentCategory, position);
  }

  private int getRememberedPosition() {
    // A category with no entry falls back to row 0.
    return this.positionMemory.containsKey(this.currentCategory) ? this.positionMemory.get(this.currentCategory).intValue() : 0;
  }

  public void focusList() {
    this.listView.requestFocus();
  }

  /**
   * The raw sum, e.g. category 0 with offset -1 gives -1, goes through wrapPlaylistIndex before it
   * is used to index playlists.
   */
  public void switchCategory(int offset) {
    this.pendingCategory = this.channelData.wrapPlaylistIndex(this.currentCategory + offset);
    // savedCategory stays as it is, so the playing highlight and hide's target do not change until
    // a channel is picked.
    this.currentCategory = this.pendingCategory;
    Playlist pl = this.channelData.playlists.get(this.currentCategory);
    this.categoryLabel.setText(pl.name);
    this.adapter.notifyDataSetChanged();
    int pos = this.getRememberedPosition();
    if (pos >= 0) {
      this.listView.setSelection(pos);
    }
    this.listView.requestFocus();
  }

  /**
   * v must be a row view tagged with a ChannelViewHolder; a null view, for example when nothing is
   * selected, is ignored.
   */
  public void toggleFavorite(View v) {
    if (v != null) {
      ChannelViewHolder vh = (ChannelViewHolder)v.getTag();
      ChannelGroup item = vh.item;
      // Items whose number equals "-9999", ignoring case, are left unchanged.
      if (!item.number.equalsIgnoreCase("-9999")) {
        View ivFav = vh.favIcon;
        if (item.favorite) {
          // The favorites store is keyed by channel name, while favoritesPlaylist holds the item
          // object itself.
          YWPApplication.getFavorites().removeFavorite(item.name);
          this.channelData.favoritesPlaylist.channels.remove(item);
          // When the current category's playlist has type 2, the whole list refreshes; otherwise
          // only this row's icon is swapped and the row stays in place.
          if (this.channelData.playlists.get(this.currentCategory).type == 2) {
            this.adapter.notifyDataSetChanged();
          } else {
            ivFav.setBackgroundResource(R.drawable.unfav);
          }
          item.favorite = false;
        } else {
          YWPApplication.getFavorites().addFavorite(item.name);
          item.favorite = true;
          this.channelData.favoritesPlaylist.channels.add(item);
          ivFav.setBackgroundResource(R.drawable.fav);
        }
      }
    }
  }

  /**
   * Only the first call takes effect; once the adapter exists, later repositories are ignored.
   */
  public void setChannelData(PlaylistRepository channelData) {
    if (this.adapter == null) {
      this.channelData = channelData;
      this.currentCategory = 0;
      this.pendingCategory = 0;
      this.savedCategory = 0;
      this.adapter = new ChannelListAdapter(this);
    }
  }

  /**
   * The adapter is reattached on each show, and focus moves to the list so key navigation works at
   * once.
   */
  public void show() {
    this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    this.listView.setAdapter(this.adapter);
    this.categoryLabel.setText(this.channelData.playlists.get(this.currentCategory).name);
    this.setVisibility(View.VISIBLE);
    this.hidden = false;
    this.focusList();
  }

  /**
   * Steps from the playing row, e.g. offset 1 from row 4 asks wrapChannelIndex for row 5. The
   * result is remembered so that selectItem reads it back.
   */
  public void moveSelection(int offset) {
    if (this.adapter.isActive()) {
      this.currentPosition = this.channelData.wrapChannelIndex(this.currentCategory, this.currentPosition + offset);
      this.listView.setSelection(this.currentPosition);
      this.rememberPosition(this.currentPosition);
      this.selectItem(this.channelData.playlists.get(this.currentCategory).channels.get(this.currentPosition));
    }
  }

  /**
   * If hide moved away from the browsed category, the list returns to it and restores that
   * category's remembered row.
   */
  public void restore() {
    this.hidden = false;
    if (this.currentCategory != this.pendingCategory) {
      this.currentCategory = this.pendingCategory;
      this.adapter.notifyDataSetChanged();
      this.listView.setSelection(this.getRememberedPosition());
    }

    this.setVisibility(View.VISIBLE);
    this.focusList();
  }

  /**
   * Same flow as moveSelection, but starting from an absolute row such as a tapped position.
   */
  public void selectChannel(int position) {
    if (this.adapter.isActive()) {
      int index = this.channelData.wrapChannelIndex(this.currentCategory, position);
      this.listView.setSelection(index);
      this.rememberPosition(index);
      this.selectItem(this.channelData.playlists.get(this.currentCategory).channels.get(index));
    }
  }

  /**
   * Going back to savedCategory drops any category that was browsed without a pick, so the list
   * reopens where the playing channel is.
   */
  public void hide() {
    this.hidden = true;
    this.setVisibility(View.GONE);
    if (this.currentCategory != this.savedCategory) {
      this.currentCategory = this.savedCategory;
      this.adapter.notifyDataSetChanged();
      this.listView.setSelection(this.getRememberedPosition());
    }

  }

  /**
   * Cycles the playing channel's stream with wraparound: with 3 streams, index 2 plus 1 becomes 0,
   * and 0 minus 1 becomes 2. Channels with one stream or none are left alone, and any exception is
   * swallowed.
   */
  public void cycleSource(int offset) {
    try {
      ChannelGroup item = this.channelData.playlists.get(this.currentCategory).channels.get(this.currentPosition);
      int size = item.streams.size();
      if (size <= 1) {
        return;
      }

      int index = item.streamIndex + offset;
      if (index >= size) {
        index = 0;
      } else if (index < 0) {
        index = size - 1;
      }

      item.streamIndex = index;
      // Reselecting the same channel lets the listener pick up the new streamIndex; it also hides
      // the list.
      this.selectItem(item);
    } catch (Exception ex) {
    }
  }

  /**
   * Works on the ListView's selected row; with no selection the call does nothing.
   */
  public void toggleSelectedFavorite() {
    this.toggleFavorite(this.listView.getSelectedView());
  }

  public int getCount() {
    return this.listView.getCount();
  }

  public int getSelectedItemPosition() {
    return this.listView.getSelectedItemPosition();
  }

  public void setOnItemClickListener(ChannelSelectedListener listener) {
    this.itemClickListener = listener;
  }

  public void setSelection(int index) {
    this.listView.setSelection(index);
  }
}
