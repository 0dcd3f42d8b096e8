/*
 * Checks start-up on both screen sizes: the fragments placed on the phone and on the sw600dp
 * tablet, and the first-run copy of the dictionary behind a dialog. It also checks that the copy
 * and its history survive a new process unless the stored db_version changes. Restarts run
 * destroy, then newProcess(), then start().
 */
package com.pelvolia.tadad;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.pelvolia.tadad.new_layout_controller.FragmentMain;
import com.pelvolia.tadad.new_layout_controller.SharedPrefSingleton;
import com.pelvolia.tadad.new_layout_controller.Tab3Fragment;
import com.pelvolia.tadad.new_layout_controller.TabletFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The start, on the phone and the tablet. */
public class StartTest extends AppDriver {

  @Test
  public void firstOpenShowsTheSearchTabCopiesTheDictionaryAndArmsTomorrowsAlarm() {
    start();
    Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_replace);
    assertTrue(screen instanceof FragmentMain);
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_replace) instanceof Tab3Fragment);

    // The dictionary was copied behind the preparing-data dialog, which is gone again.
    Dialog preparing = ShadowDialog.getShownDialogs().get(0);
    assertNotNull(findText(preparing.getWindow().getDecorView(), "جار تجهيز البيانات لأول مرة…"));
    assertFalse(preparing.isShowing());
    // The copy lives in the app's databases folder and must not be empty.
    File copy = new File(activity.getApplicationInfo().dataDir, "databases/PelvoliaArTadad.sqlite");
    assertTrue(copy.length() > 0);
    search("كبير");
    assertEquals(1, resultRows().size());

    assertDailyAlarmArmedForTomorrowAt15();
  }

  @Test
  public void aLaterStartKeepsTheCopyAndItsHistoryUntilTheDataVersionRises() throws Exception {
    start();
    search("كبير");
    // Destroying and starting in a new process keeps the copied database, so the earlier search is
    // still in history.
    controller.pause().stop().destroy();
    newProcess();
    start();
    assertEquals(Arrays.asList("كبير"), history());

    controller.pause().stop().destroy();
    // With db_version stored as 13, the next start copies again: history is empty and search still
    // works.
    SharedPrefSingleton.getInstance().getPrefs().edit().putInt("db_version", 13).commit();
    newProcess();
    start();
    assertTrue(history().isEmpty());
    search("صغير");
    assertEquals(1, resultRows().size());
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void aTabletShowsTheTabletScreen() {
    start();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_replace) instanceof TabletFragment);
    assertNotNull(view(R.id.right_menu));
  }
}
