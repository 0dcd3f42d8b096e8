/*
 * Covers the daily word with no activity running at first. One test broadcasts the alarm's action
 * through the application, checks the posted notification and follows its tap into MainActivity;
 * the other calls NotificationReciver directly with a context that has no notification service.
 * Both end by checking that tomorrow's 15:00 alarm is armed.
 */
package com.pelvolia.tadad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.pelvolia.tadad.notification.NotificationReciver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The daily word, with the app's process started only for the alarm. */
public class DailyWordTest extends AppDriver {

  @Test
  public void theAlarmPostsTheDailyWordArmsTheNextAndItsTapSearchesTheWord() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The intent carries the category as well as the action, so only a receiver whose filter
    // accepts both gets it.
    app.sendBroadcast(new Intent("com.pelvolia.tadad.DISPLAY_NOTIFICATION")
        .addCategory("com.pelvolia.tadad.category.DEFAULT"));
    idle();

    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The daily word's notification is read under id 1.
    Notification notification = shadowOf(notifications).getNotification(1);
    assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    assertTrue(text.startsWith("كلمة اليوم: "));
    String word = text.substring("كلمة اليوم: ".length());
    assertTrue(word, Arrays.asList("إحسان", "استكبار", "شجاعة", "انتصار", "سعادة").contains(word));

    assertDailyAlarmArmedForTomorrowAt15();

    notification.contentIntent.send();
    // send records the activity it starts; launching that intent opens MainActivity as the tap
    // would.
    start(shadowOf(app).getNextStartedActivity());
    assertEquals(word, field().getText().toString());
    assertEquals(1, resultRows().size());
  }

  @Test
  public void anAlarmWhoseNotificationFailsStillArmsTheNext() {
    Context noNotifications = new ContextWrapper(RuntimeEnvironment.getApplication()) {
      @Override
      public Object getSystemService(String name) {
        // Only the notification service is null; every other service, the alarm service included,
        // still answers, so the receiver can arm the next alarm.
        return Context.NOTIFICATION_SERVICE.equals(name) ? null : super.getSystemService(name);
      }
    };
    new NotificationReciver().onReceive(noNotifications, new Intent("com.pelvolia.tadad.DISPLAY_NOTIFICATION"));
    assertDailyAlarmArmedForTomorrowAt15();
  }
}
