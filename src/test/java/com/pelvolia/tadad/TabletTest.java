/*
 * Runs the sw600dp layout, where TabletFragment holds search and two side menus take the place of
 * the phone's tabs. The left menu opens about and help pages and starts the share, store, mail and
 * site intents. The right menu lists history or favourites and has an edit mode in which OK
 * deletes the checked rows. Tests chain taps on view ids, and the last one hands a word to a new
 * TabletFragment.
 */
package com.pelvolia.tadad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolia.tadad.new_layout_controller.TabletFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tablet screen: its side menus, and the search through TabletFragment. */
@Config(qualifiers = "sw600dp")
public class TabletTest extends AppDriver {

  @Test
  public void theTabletSearchesSuggestsRelatesAndKeepsFavourites() {
    start();
    type("حس");
    // Two letters bring the same suggestion as on the phone, and completing it runs the search.
    assertEquals("حسن", field().getAdapter().getItem(0));
    field().setListSelection(0);
    field().performCompletion();
    idle();
    assertEquals(2, resultRows().size());
    assertEquals(".2", text(resultRows().get(1), R.id.textItem_no));
    int theme = activity.getResources().getColor(R.color.theme_color);
    // Each occurrence in the meaning is coloured with its own diacritics, as on the phone.
    assertEquals(Arrays.asList("حسن", "حَسَن"), coloured(resultRows().get(0).findViewById(R.id.textItem_meaning), theme));
    assertEquals(Arrays.asList("حَسَن", "حُسْن", "إِحْسَان"), relatedWords());
    tap(findText(view(R.id.linearRelatedWords), "إِحْسَان"));
    assertEquals("إِحْسَان", text(resultRows().get(0), R.id.textItem_word));

    tap(R.id.add_fav);
    assertEquals(Arrays.asList("إِحْسَان"), favourites());
    assertEquals(R.drawable.add_fav_2, shadowOf(((ImageView) view(R.id.add_fav)).getDrawable()).getCreatedFromResId());

    // Turning the screen keeps the search.
    controller.recreate();
    // recreate() replaces the activity, so the field is reassigned before any view is looked up
    // again.
    activity = controller.get();
    idle();
    assertEquals("إِحْسَان", text(resultRows().get(0), R.id.textItem_word));

    search("قمر");
    tap(R.id.site_search_2);
    assertEquals("https://www.example.com/dictionary/قمر/", nextStarted().getDataString());
    // Site search records the word even though it has no results.
    assertTrue(history().contains("قمر"));
    tap(R.id.facebook_share);
    assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    tap(R.id.rate_app);
    assertEquals("market://details?id=com.pelvolia.tadad", nextStarted().getDataString());
    tap(R.id.buy_pro);
    assertEquals("market://details?id=com.pelvolia.tadad.pro", nextStarted().getDataString());
    search("");
    assertEquals("الرجاء ادخال كلمة للبحث", lastToast());
  }

  @Test
  public void theLeftMenuOpensItsPagesAndLinksAndCloses() {
    start();
    View menu = view(R.id.left_menu_root);
    tap(R.id.left_menu);
    assertEquals(View.VISIBLE, menu.getVisibility());
    tap(R.id.left_menu);
    assertEquals(View.GONE, menu.getVisibility());
    tap(R.id.left_menu);
    // A tap on rrr inside the menu leaves it open, while a tap on the menu root closes it.
    tap(R.id.rrr);
    assertEquals(View.VISIBLE, menu.getVisibility());
    tap(menu);
    assertEquals(View.GONE, menu.getVisibility());

    tap(R.id.left_menu);
    tap(R.id.about_frame);
    // About and help replace the main menu list, and left_menu_back brings that list back.
    assertEquals(View.VISIBLE, view(R.id.about_scroll).getVisibility());
    assertEquals(View.GONE, view(R.id.main_left_menu).getVisibility());
    tap(R.id.left_menu_back);
    tap(R.id.help_frame);
    assertEquals(View.VISIBLE, view(R.id.help_scroll).getVisibility());
    List<String> links = new ArrayList<>();
    for (URLSpan span : ((TextView) view(R.id.help_text)).getUrls()) links.add(span.getURL());
    assertTrue(links.containsAll(Arrays.asList("https://www.example.com", "mailto:info@example.com")));
    tap(R.id.left_menu_back);
    assertEquals(View.VISIBLE, view(R.id.main_left_menu).getVisibility());
    tap(menu);

    // Each frame is opened from a freshly shown menu, must close the menu, and starts one intent.
    // A chooser is unwrapped to its inner intent.
    int[] frames = {R.id.share_frame, R.id.ios_frame, R.id.play_frame, R.id.email_frame, R.id.site_frame, R.id.rate_frame, R.id.buy_pro_frame};
    List<String> opened = new ArrayList<>();
    for (int frame : frames) {
      tap(R.id.left_menu);
      tap(frame);
      assertEquals(View.GONE, menu.getVisibility());
      Intent started = nextStarted();
      if (Intent.ACTION_CHOOSER.equals(started.getAction())) started = started.getParcelableExtra(Intent.EXTRA_INTENT);
      // Each entry is the action followed by the data scheme, or by the shared text when the
      // intent has no data.
      opened.add(started.getAction() + " " + (started.getData() == null ? started.getStringExtra(Intent.EXTRA_TEXT) : started.getData().getScheme()));
    }
    // Expected order: share with the store link, two https pages, mail, the site, then two market
    // links.
    assertEquals(Arrays.asList(Intent.ACTION_SEND + " " + activity.getString(R.string.google_play_url),
        Intent.ACTION_VIEW + " https", Intent.ACTION_VIEW + " https", Intent.ACTION_SENDTO + " mailto",
        Intent.ACTION_VIEW + " https", Intent.ACTION_VIEW + " market", Intent.ACTION_VIEW + " market"), opened);
  }

  @Test
  public void theRightMenuTogglesHistoryAndFavouritesSearchesAndDeletesCheckedRows() {
    start();
    search("كبير");
    tap(R.id.add_fav);
    search("صغير");
    search("نعم");
    tap(R.id.right_menu);
    ListView list = view(R.id.right_menu_list);
    // The menu opens on history, newest first.
    assertEquals(Arrays.asList("نعم", "صغير", "كبير"), rowTexts(list, R.id.textItem));

    tap(R.id.fav_text);
    // The chosen toggle turns white and the other takes the theme colour. The favourites list
    // holds only the one word that was added.
    assertEquals(Color.WHITE, ((TextView) view(R.id.fav_text)).getCurrentTextColor());
    assertEquals(activity.getResources().getColor(R.color.theme_color), ((TextView) view(R.id.history_text)).getCurrentTextColor());
    assertEquals(Arrays.asList("كبير"), rowTexts(list, R.id.textItem));
    tap(R.id.history_text);
    assertEquals(Color.WHITE, ((TextView) view(R.id.history_text)).getCurrentTextColor());
    assertEquals(3, list.getChildCount());

    // Row 2 is the oldest search. Tapping it closes the menu and runs that search.
    list.performItemClick(list.getChildAt(2), 2, 2);
    idle();
    assertEquals(View.GONE, view(R.id.right_menu_root).getVisibility());
    assertEquals("كبير", field().getText().toString());
    assertEquals("كَبِير", text(resultRows().get(0), R.id.textItem_word));

    tap(R.id.right_menu);
    tap(R.id.right_menu_edit);
    CheckBox first = list.getChildAt(0).findViewById(R.id.item_cell_delete);
    assertTrue(first.isShown());
    tap(first);
    // Cancel deletes nothing, even with a box checked, and hides the boxes again.
    tap(R.id.right_menu_cancel);
    assertEquals(3, history().size());
    assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.item_cell_delete)).isShown());

    tap(R.id.right_menu_edit);
    tap(list.getChildAt(1).findViewById(R.id.item_cell_delete));
    // OK deletes only the checked second row and leaves edit mode, so the edit button shows again.
    tap(R.id.right_menu_ok);
    assertEquals(Arrays.asList("نعم", "كبير"), history());
    assertEquals(Arrays.asList("نعم", "كبير"), rowTexts(list, R.id.textItem));
    assertEquals(View.VISIBLE, view(R.id.right_menu_edit).getVisibility());
  }

  @Test
  public void aCheckedRowScrolledAwayAndBackStaysCheckedAndIsTheOneDeleted() {
    start();
    // Forty history rows, listed newest first, so row 0 is w39.
    for (int i = 0; i < 40; i++) database().insertNewFavoriteWord("w" + i);
    tap(R.id.right_menu);
    tap(R.id.right_menu_edit);
    ListView list = view(R.id.right_menu_list);
    tap(list.getChildAt(0).findViewById(R.id.item_cell_delete));
    // Scrolling to the end and back recycles the row views. The check must stay with the item, not
    // with the view.
    list.setSelection(39);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(list.getFirstVisiblePosition() > 0);
    list.setSelection(0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.item_cell_delete)).isChecked());
    tap(R.id.right_menu_ok);
    // Only w39 is deleted, which leaves 39.
    assertEquals(39, history().size());
    assertFalse(history().contains("w39"));
  }

  @Test
  public void aWordHandedToTheTabletScreenIsSearchedOnce() {
    start();
    openOn(new TabletFragment(), R.id.fragment_replace, "حسن");
    // The handed word is searched once: two rows, and three children in the results container.
    assertEquals(2, resultRows().size());
    assertEquals(3, ((LinearLayout) view(R.id.linearResults)).getChildCount());
  }
}
