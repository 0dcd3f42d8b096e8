/*
 * Base for the app's Robolectric tests. newProcess clears the database and preference singletons
 * and reruns the Application's onCreate; start then launches MainActivity, and the remaining
 * helpers act on its views or read state back from the database and Robolectric's shadows. start,
 * openOn, tap, type, search, drag and touch idle the main looper before returning, so results
 * posted by the app's tasks are on screen when the test asserts. Helpers that read activity need
 * start to have run first.
 */
package com.pelvolia.tadad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.model.WordFavorite;
import com.pelvolia.tadad.new_layout_controller.MainActivity;
import com.pelvolia.tadad.new_layout_controller.SharedPrefSingleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the app as its user does: MainActivity started as the launcher starts it, then typing,
 * taps and swipes on the views it shows. The app's AsyncTasks run on the caller's thread and
 * their results are delivered when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;

  /** Each test is a new process: the app's singletons start empty, as after a cold start. */
  @Before
  public void newProcess() throws Exception {
    // Runs each AsyncTask's background work on the calling thread, so its result is posted and
    // waits only for the looper to idle.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Both classes keep their singleton in a static field named instance; left set, it would carry
    // one test's state into the next.
    for (Class<?> c : new Class<?>[] {DBPelvolia.class, SharedPrefSingleton.class}) {
      Field f = c.getDeclaredField("instance");
      f.setAccessible(true);
      f.set(null, null);
    }
    // SharedPrefSingleton.init builds only while instance is null, so this runs after the reset to
    // build a fresh one as a cold start does.
    RuntimeEnvironment.getApplication().onCreate();
  }

  protected MainActivity start() {
    return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
  }

  protected MainActivity start(Intent intent) {
    // setup takes the activity through create, start and resume and makes it visible.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    idle();
    return activity;
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Puts the screen in the container, handed the word as its "word" argument. */
  protected void openOn(Fragment screen, int container, String word) {
    Bundle arguments = new Bundle();
    arguments.putString("word", word);
    screen.setArguments(arguments);
    // commit only schedules the transaction; the idle that follows runs it, so the screen's views
    // exist on return.
    activity.getSupportFragmentManager().beginTransaction().replace(container, screen).commit();
    idle();
  }

  @SuppressWarnings("unchecked")
  protected <T extends View> T view(int id) {
    return (T) activity.findViewById(id);
  }

  protected void tap(int id) {
    tap(view(id));
  }

  protected static void tap(View v) {
    // Fails on a view that is hidden, or inside a hidden parent, since a user could not tap it.
    assertTrue("tapped view is shown", v.isShown());
    v.performClick();
    idle();
  }

  protected AutoCompleteTextView field() {
    return view(R.id.text_Search);
  }

  protected void type(String text) {
    field().setText(text);
    idle();
  }

  /** Types the word and presses the keyboard's search key. */
  protected void search(String word) {
    type(word);
    // Sends the editor action the keyboard's search key sends.
    field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    idle();
  }

  /** The result rows of the last search (the related-words row left out). */
  protected List<View> resultRows() {
    LinearLayout results = view(R.id.linearResults);
    List<View> rows = new ArrayList<>();
    for (int i = 0; i < results.getChildCount(); i++) {
      // Rows are picked out by holding a textItem_word view.
      if (results.getChildAt(i).findViewById(R.id.textItem_word) != null) rows.add(results.getChildAt(i));
    }
    return rows;
  }

  protected static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** The texts coloured by a ForegroundColorSpan in the view's text. */
  protected static List<String> coloured(TextView view, int colour) {
    List<String> out = new ArrayList<>();
    Spanned text = (Spanned) view.getText();
    for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
      if (span.getForegroundColor() == colour) {
        // The span's bounds give the coloured range; trim drops spaces inside it.
        out.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim());
      }
    }
    return out;
  }

  protected List<String> relatedWords() {
    LinearLayout related = view(R.id.linearRelatedWords);
    List<String> words = new ArrayList<>();
    // Every child is cast to TextView, so any other kind of child fails here.
    for (int i = 0; i < related.getChildCount(); i++) words.add(((TextView) related.getChildAt(i)).getText().toString());
    return words;
  }

  /** The daily word's alarm: one, at 15:00 tomorrow, waking the device, for the receiver's action. */
  protected static void assertDailyAlarmArmedForTomorrowAt15() {
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    // Exactly one alarm must be scheduled, so getNextScheduledAlarm returns that one.
    assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DATE, 1);
    // Comparing the day of year also holds on the last day of a year, because add moves tomorrow
    // into the new year as well.
    assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, at.get(Calendar.MINUTE));
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    // The action is read from the intent saved in the alarm's PendingIntent.
    assertEquals("com.pelvolia.tadad.DISPLAY_NOTIFICATION", shadowOf(alarm.operation).getSavedIntent().getAction());
  }

  /** Cursors that the app's queries opened and left open. */
  protected static List<String> cursorsLeftOpen() {
    List<String> open = new ArrayList<>();
    // Each error carries the stack of the point where a resource was opened; every frame inside
    // DBPelvolia adds that method's name, so one leak can add more than one name.
    for (Throwable t : ShadowCloseGuard.getErrors()) {
      for (StackTraceElement e : t.getStackTrace()) {
        if (e.getClassName().equals(DBPelvolia.class.getName())) open.add(e.getMethodName());
      }
    }
    return open;
  }

  protected static String lastToast() {
    Toast toast = ShadowToast.getLatestToast();
    // Reads the message back from textToShow, so a toast whose view lacks that id throws here.
    return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textToShow)).getText().toString();
  }

  protected Intent nextStarted() {
    return shadowOf(activity).getNextStartedActivity();
  }

  protected DBPelvolia database() {
    return DBPelvolia.getInstance(RuntimeEnvironment.getApplication());
  }

  /** The history's words, newest first, as stored. */
  protected List<String> history() {
    List<String> words = new ArrayList<>();
    for (WordFavorite w : database().getReversedFavoritesList(new ArrayList<WordFavorite>())) words.add(w.getWord());
    return words;
  }

  protected List<String> favourites() {
    List<String> words = new ArrayList<>();
    for (WordFavorite w : database().getFav()) words.add(w.getWord());
    return words;
  }

  protected static List<String> rowTexts(ListView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      // Children without the view are skipped.
      TextView t = list.getChildAt(i).findViewById(id);
      if (t != null) texts.add(t.getText().toString());
    }
    return texts;
  }

  /** A finger's horizontal drag of dx pixels across the row, through the list. */
  protected static void drag(ListView list, int row, float dx, float dy) {
    View child = list.getChildAt(row - list.getFirstVisiblePosition());
    // Starts half of dx left of centre so the drag is centred: in a list 1000 wide with dx 500 it
    // runs from 250 to 750.
    float x = list.getWidth() / 2f - dx / 2, y = child.getTop() + child.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Five even steps 10 ms apart; with dx 500 each adds 100, so the first move already passes the
    // touch slop and starts the swipe.
    for (int i = 1; i <= 5; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    idle();
  }

  /** A finger's tap at (x, y) of the list. */
  protected static void touch(ViewGroup list, float x, float y) {
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  /** Swipes the row open (rightwards, the way the lists are set) and taps its "حذف" item. */
  protected static void swipeAndDelete(ListView list, int row) {
    // A rightward drag of half the list's width; it opens only a list set to direction -1, whose
    // menu then lies at the left.
    drag(list, row, list.getWidth() / 2f, 0);
    View child = list.getChildAt(row - list.getFirstVisiblePosition());
    View menuItem = findText(child, "حذف");
    assertTrue("swiping shows the delete item", menuItem != null && menuItem.isShown());
    // x 10 falls inside the opened left menu as long as it is wider than 10 pixels, so isOnMenu
    // holds and the tap reaches the item instead of just closing the row.
    touch(list, 10, child.getTop() + child.getHeight() / 2f);
  }

  protected static View findText(View v, String text) {
    // Searches depth first and returns the first match.
    if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
