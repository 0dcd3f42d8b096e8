/*
 * Drives the phone layout through AppDriver's helpers and checks what each control leaves behind:
 * the clipboard, toasts, icon resources, stored preferences, history and favourites rows, and the
 * intents that were started. Each test calls start() first and then chains taps, searches and
 * main-looper idles. Later assertions depend on the history and favourites that earlier steps in
 * the same test wrote. Started intents are read through nextStarted() in the order the taps fired
 * them.
 */
package com.pelvolia.tadad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelvolia.tadad.new_layout_controller.SharedPrefSingleton;
import com.pelvolia.tadad.new_layout_controller.StaticClass;
import com.pelvolia.tadad.new_layout_controller.Tab3Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone screen: copy, favourite, clear, site search, share, rate and buy pro, the history,
 * favourites, help and contact tabs, and the back press.
 */
public class PhoneTabsTest extends AppDriver {
  /**
   * The store text expected inside both share intents is compared exactly, so changing the shared
   * link means changing this too.
   */
  static final String STORE = "https://play.google.com/store/apps/details?id=com.pelvolia.tadad";

  /**
   * Reads the drawable resource id that Robolectric recorded when the ImageView's drawable was
   * created, so a test can tell which icon shows by comparing it with an R.drawable id.
   */
  private int iconOf(int id) {
    return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void copyPutsTheResultOnTheClipboard() {
    start();
    search("كبير");
    tap(resultRows().get(0).findViewById(R.id.copy));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    // Only the two ends of the clip are checked: the vowelled word and its explanation open the
    // first line, and the meaning closes the text.
    assertTrue(copied.startsWith("كَبِير : صفة\n"));
    assertTrue(copied.endsWith("ضد صغير في الحجم والسن"));
    assertEquals("تم نسخ النص في الحافظة", lastToast());
  }

  @Test
  public void addFavAddsTheWordOnceAndMarksItsResults() {
    start();
    search("كبير");
    assertEquals(R.drawable.add_fav, iconOf(R.id.add_fav));
    tap(R.id.add_fav);
    assertEquals(R.drawable.add_fav_2, iconOf(R.id.add_fav));
    assertEquals("تمت الاضافة الي المفضلة", lastToast());
    // The second tap must not store the word a second time, as the one-entry favourites list
    // shows.
    tap(R.id.add_fav);
    assertEquals(Arrays.asList("كبير"), favourites());

    // The icon follows the word on screen, not the last tap: another word brings back the empty
    // icon, and returning to the saved word restores the filled one.
    search("صغير");
    assertEquals(R.drawable.add_fav, iconOf(R.id.add_fav));
    search("كبير");
    assertEquals(R.drawable.add_fav_2, iconOf(R.id.add_fav));
  }

  @Test
  public void theClearIconEmptiesTheFieldAndForgetsTheLastSearch() {
    start();
    search("كبير");
    // A search leaves a start-side compound drawable on the field, the clear icon that the touch
    // below lands on.
    assertNotNull(field().getCompoundDrawables()[0]);
    long t = SystemClock.uptimeMillis();
    // A down and an up at x=10, y=10, 50 ms apart, make one whole tap on that leftmost drawable.
    field().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    field().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    idle();
    assertEquals("", field().getText().toString());
    assertTrue(resultRows().isEmpty());
    // Clearing removes the stored last_search key as well as the text.
    assertFalse(SharedPrefSingleton.getInstance().getPrefs().contains("last_search"));

    // Leaving for another tab and coming back restores nothing, so the field stays empty and the
    // no-results text shows.
    tap(R.id.tab4_linear);
    tap(R.id.tab3_linear);
    assertEquals("", field().getText().toString());
    assertEquals(View.VISIBLE, view(R.id.textNoResults).getVisibility());
  }

  @Test
  public void siteSearchOpensTheWordsPageAndRecordsIt() {
    start();
    search("قمر");
    tap(R.id.site_search_2);
    // The word becomes the page path with a trailing slash, and it goes into history even though
    // it has no dictionary results.
    assertEquals("https://www.example.com/dictionary/قمر/", nextStarted().getDataString());
    assertEquals(Arrays.asList("قمر"), history());

    // With an empty field the button starts nothing, so nextStarted() gives null.
    type("");
    tap(R.id.site_search_2);
    assertNull(nextStarted());
  }

  @Test
  public void shareRateAndBuyProOpenTheStore() {
    start();
    tap(R.id.facebook_share);
    // Sharing goes through a chooser whose wrapped intent carries STORE as its text.
    Intent chooser = nextStarted();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(STORE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    tap(R.id.rate_app);
    assertEquals("market://details?id=com.pelvolia.tadad", nextStarted().getDataString());
    tap(R.id.buy_pro);
    assertEquals("market://details?id=com.pelvolia.tadad.pro", nextStarted().getDataString());

    // With no store app, the store's web page opens instead.
    shadowOf(activity.getApplication()).checkActivities(true);
    // With checkActivities(true), startActivity fails for any intent no activity resolves, so the
    // market link has no target. Registering a browser for exactly this web intent lets the
    // fallback start and be recorded.
    String web = "http://play.google.com/store/apps/details?id=com.pelvolia.tadad";
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
    tap(R.id.rate_app);
    assertEquals(web, nextStarted().getDataString());
  }

  @Test
  public void theHistoryTabListsSearchesNewestFirstAndTapSwipeAndClearWork() {
    start();
    search("كبير");
    search("صغير");
    search("نعم");
    tap(R.id.tab1_linear);
    ListView list = view(R.id.history_list);
    assertEquals(Arrays.asList("نعم", "صغير", "كبير"), rowTexts(list, R.id.textItem));
    // The chosen tab is stored under selected_tab as its view id.
    assertEquals(R.id.tab1_linear, SharedPrefSingleton.getInstance().getPrefs().getInt("selected_tab", 0));

    // Swiping row 0 and confirming deletes the newest entry from both the database and the shown
    // list.
    swipeAndDelete(list, 0);
    assertEquals(Arrays.asList("صغير", "كبير"), history());
    assertEquals(Arrays.asList("صغير", "كبير"), rowTexts(list, R.id.textItem));

    tap(R.id.clean_history);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Cancel, and a tap on the dialog's root, each close the dialog without clearing, so two
    // entries remain.
    tap(dialog.findViewById(R.id.dialog_cancel));
    assertFalse(dialog.isShowing());
    tap(R.id.clean_history);
    dialog = ShadowDialog.getLatestDialog();
    tap(dialog.findViewById(R.id.dialog_root));
    assertFalse(dialog.isShowing());
    assertEquals(2, history().size());

    // Row 1 is now the older search. Tapping it puts the search fragment in the main container,
    // stores that tab as selected and runs the search.
    list.performItemClick(list.getChildAt(1), 1, 1);
    idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_replace) instanceof Tab3Fragment);
    assertEquals(R.id.tab3_linear, SharedPrefSingleton.getInstance().getPrefs().getInt("selected_tab", 0));
    assertEquals("كبير", field().getText().toString());
    assertEquals("كَبِير", text(resultRows().get(0), R.id.textItem_word));

    tap(R.id.tab1_linear);
    tap(R.id.clean_history);
    // Only OK clears. The list fetched again has an empty adapter.
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
    assertTrue(history().isEmpty());
    assertEquals(0, ((ListView) view(R.id.history_list)).getAdapter().getCount());
  }

  @Test
  public void everyTenthRowIsAnAdAndALongListStillShowsAndFindsItsOldestEntry() {
    start();
    database().insertNewFavoriteWord("حسن");
    database().addToFav("حسن", "جميل");
    // i runs from 1 to 28, so with the first word there are 29. Each goes through both database
    // calls, and both tabs below list 29 entries.
    for (int i = 1; i < 29; i++) {
      database().insertNewFavoriteWord("w" + i);
      database().addToFav("w" + i, "m" + i);
    }
    tap(R.id.tab1_linear);
    ListView list = view(R.id.history_list);
    // 29 entries: ten, an ad, nine, an ad, nine, an ad, the last one.
    assertEquals(32, list.getAdapter().getCount());
    // Rows 0 to 9 are entries, so position 10 is the first ad. Ads at 10, 20 and 30 push the
    // oldest word, inserted first, to position 31.
    assertTrue(list.getAdapter().getView(10, null, list).findViewById(R.id.banner) instanceof AdView);
    assertEquals("حسن", ((TextView) list.getAdapter().getView(31, null, list).findViewById(R.id.textItem)).getText().toString());

    // Scrolling to the last row and idling lays it out before the click, which passes a null view
    // and position 31.
    list.setSelection(31);
    idle();
    list.performItemClick(null, 31, 31);
    idle();
    assertEquals("حسن", field().getText().toString());

    tap(R.id.tab2_linear);
    list = view(R.id.fav_list);
    // The favourites adapter places its ads the same way and shows the oldest word's meaning last.
    assertEquals(32, list.getAdapter().getCount());
    assertEquals("جميل", ((TextView) list.getAdapter().getView(31, null, list).findViewById(R.id.fav_m)).getText().toString());
  }

  @Test
  public void theFavouritesTabListsWordAndMeaningNewestFirstWithSwipeAndTap() {
    start();
    search("كبير");
    tap(R.id.add_fav);
    search("صغير");
    tap(R.id.add_fav);
    tap(R.id.tab2_linear);
    ListView list = view(R.id.fav_list);
    // Favourites added from the search tab show the searched word in both the word column and the
    // meaning column.
    assertEquals(Arrays.asList("صغير", "كبير"), rowTexts(list, R.id.fav_w));
    assertEquals(Arrays.asList("صغير", "كبير"), rowTexts(list, R.id.fav_m));

    swipeAndDelete(list, 0);
    assertEquals(Arrays.asList("كبير"), favourites());
    assertEquals(Arrays.asList("كبير"), rowTexts(list, R.id.fav_w));

    // Tapping the one remaining favourite searches it, which gives a single result row.
    list.performItemClick(list.getChildAt(0), 0, 0);
    idle();
    assertEquals("كبير", field().getText().toString());
    assertEquals(1, resultRows().size());
  }

  @Test
  public void aSwipeOnlyOpensInTheListsDirectionAndATapStillSelectsTheRow() {
    start();
    search("كبير");
    tap(R.id.tab1_linear);
    ListView list = view(R.id.history_list);
    // The first drag moves half the list's width toward negative x and the second is mostly
    // vertical. The delete label stays hidden after both.
    drag(list, 0, -list.getWidth() / 2f, 0);
    assertFalse(findText(list.getChildAt(0), "حذف").isShown());
    drag(list, 0, 5, 200);
    assertFalse(findText(list.getChildAt(0), "حذف").isShown());
    // A plain touch in the middle of row 0 still selects it. Idling 500 ms lets delayed click
    // handling run before the field is checked.
    touch(list, list.getWidth() / 2f, list.getChildAt(0).getTop() + 5);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals("كبير", field().getText().toString());
  }

  @Test
  public void theHelpTabLinksItsAddressesAndItsHeaderSticks() {
    start();
    tap(R.id.tab4_linear);
    TextView help = view(R.id.help_text);
    List<String> links = new ArrayList<>();
    for (URLSpan span : help.getUrls()) links.add(span.getURL());
    assertTrue(links.contains("https://www.example.com"));
    assertTrue(links.contains("mailto:info@example.com"));

    ScrollView scroll = view(R.id.tab4_scroll);
    View header = view(R.id.tab4_header);
    // The host lays a text out on one line; on a device the help runs over several screens.
    help.setMinHeight(3 * scroll.getHeight());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // The content's top padding equals the header height, so the text starts below the header.
    assertEquals(header.getHeight(), scroll.getChildAt(0).getPaddingTop());
    // min is the part of the header that must stay visible: the minimum header dimension plus the
    // status bar height.
    int min = activity.getResources().getDimensionPixelSize(R.dimen.min_height_header_4)
        + StaticClass.getStatusBarHeight(activity);
    scroll.scrollTo(0, 20);
    idle();
    // At a scroll of 20 px the header moves up the same 20 px, since it has more travel than that
    // left.
    assertEquals(-20f, header.getTranslationY(), 0.5f);
    // The scroll is clamped at the content's end, which is still past the header height. The
    // header stops at min minus its height, so only min pixels of it show.
    scroll.scrollTo(0, 5000);
    idle();
    assertTrue(scroll.getScrollY() > header.getHeight());
    assertEquals(min - header.getHeight(), header.getTranslationY(), 0.5f);
    scroll.scrollTo(0, 0);
    idle();
    assertEquals(0f, header.getTranslationY(), 0.5f);
  }

  @Test
  public void theContactTabStartsEachLink() {
    start();
    tap(R.id.tab5_linear);
    tap(R.id.tab5_share);
    // Share and email arrive wrapped in a chooser and are read through EXTRA_INTENT. Every other
    // link is a plain view intent.
    Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    tap(R.id.tab5_ios);
    assertTrue(nextStarted().getDataString().startsWith("https://itunes.apple.com/"));
    tap(R.id.tab5_android);
    assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    tap(R.id.tab5_email);
    Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    // Mail goes out as ACTION_SENDTO with a mailto URI naming a fixed address.
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    assertEquals("info@mail.example", mail.getData().getSchemeSpecificPart());
    tap(R.id.tab5_site);
    assertEquals("https://www.example.com/dictionary/", nextStarted().getDataString());
    tap(R.id.rate_app);
    assertEquals("market://details?id=com.pelvolia.tadad", nextStarted().getDataString());
    tap(R.id.buy_pro);
    assertEquals("market://details?id=com.pelvolia.tadad.pro", nextStarted().getDataString());
  }

  @Test
  public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
    start();
    // The first press only shows a toast and keeps the activity open.
    activity.onBackPressed();
    assertEquals("إضغط رجوع مرة اخري للخروج", lastToast());
    assertFalse(activity.isFinishing());
    // Waiting 2.1 s, past the two-second window, makes the next press count as a first press
    // again. Only the press right after that one finishes the activity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
