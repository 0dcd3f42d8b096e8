package com.pelvolia.tadad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;

/** Job 15: the daily word, with the app's process started only for the alarm. */
public class DailyWordTest extends AppDriver {

  @Test
  public void theAlarmPostsTheDailyWordArmsTheNextAndItsTapSearchesTheWord() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("com.pelvolia.tadad.DISPLAY_NOTIFICATION")
        .addCategory("com.pelvolia.tadad.category.DEFAULT"));
    idle();

    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(notifications).getNotification(1);
    assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    assertTrue(text.startsWith("كلمة اليوم: "));
    String word = text.substring("كلمة اليوم: ".length());
    assertTrue(word, Arrays.asList("إحسان", "استكبار", "شجاعة", "انتصار", "سعادة").contains(word));

    ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(next.triggerAtTime);
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DATE, 1);
    assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
    assertEquals("com.pelvolia.tadad.DISPLAY_NOTIFICATION", shadowOf(next.operation).getSavedIntent().getAction());

    notification.contentIntent.send();
    start(shadowOf(app).getNextStartedActivity());
    assertEquals(word, field().getText().toString());
    assertEquals(1, resultRows().size());
  }
}
