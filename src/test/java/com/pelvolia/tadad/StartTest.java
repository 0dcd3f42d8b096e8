package com.pelvolia.tadad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelvolia.tadad.new_layout_controller.FragmentMain;
import com.pelvolia.tadad.new_layout_controller.Tab3Fragment;
import com.pelvolia.tadad.new_layout_controller.TabletFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** Job 1: the start. */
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
    File copy = new File(activity.getApplicationInfo().dataDir, "databases/PelvoliaArTadad.sqlite");
    assertTrue(copy.length() > 0);
    search("كبير");
    assertEquals(1, resultRows().size());

    AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DATE, 1);
    assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, at.get(Calendar.MINUTE));
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void aTabletShowsTheTabletScreen() {
    start();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_replace) instanceof TabletFragment);
    assertNotNull(view(R.id.right_menu));
  }
}
