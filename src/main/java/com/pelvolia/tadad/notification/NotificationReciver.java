/*
 * Runs on each alarm broadcast. It reads the daily word from the database and shows it as a
 * notification that opens the main screen carrying that word, then schedules the next broadcast
 * for 15:00 on the following day. onReceive stores the context in a field before calling
 * sendNotification, which reads that field, so the assignment has to come first.
 */
package com.pelvolia.tadad.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.database.DBPelvolia;
import com.pelvolia.tadad.new_layout_controller.MainActivity;

import java.util.Calendar;

/**
 * Handles the daily alarm. It posts the word of the day and then arms the next alarm. Each
 * delivery arms only one following alarm, so it is armed even when posting fails.
 */
public class NotificationReciver extends BroadcastReceiver {

    Context context;
    private NotificationManager mNotificationManager;
    /**
     * These give the alarm's time of day in the device's local 24-hour clock, so 15 and 0 mean
     * 3:00 pm.
     */
    final int HOUR_OF_DAY = 15,
              MINUTE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // sendNotification runs first. If it throws, the next alarm is still set.
        try {
            sendNotification(DBPelvolia.getInstance(context).getDailyWord());
        }catch (Exception e) {
            e.printStackTrace();
        }
        setNextNoti(context);

    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The word travels as the "word" extra. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and replaces its extras, so tapping an older notification still opens with
        // the latest word.
        Intent out=new Intent(context, MainActivity.class);
        out.putExtra("word", msg);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                out, PendingIntent.FLAG_UPDATE_CURRENT);
        String s = "كلمة اليوم: "+msg;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.app_icon_new)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(s))
                        .setContentText(s)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_new))
                .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);

        Notification notification = mBuilder.build();
        // The flags are OR-ed in, adding default sound and vibration while keeping whatever
        // defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // With the fixed id 1, each new notification replaces the one already shown instead of
        // stacking beside it.
        mNotificationManager.notify(1, notification);
    }

    public void setNextNoti(Context context){
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent("com.pelvolia.tadad.DISPLAY_NOTIFICATION");
        notificationIntent.addCategory("com.pelvolia.tadad.category.DEFAULT");
        // Request code 100 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on every call,
        // so arming again replaces a pending alarm rather than adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        // move to the next day
        cal.add(Calendar.DATE, 1);
        //set hour and minutes
        cal.set(Calendar.HOUR_OF_DAY, HOUR_OF_DAY);
        cal.set(Calendar.MINUTE, MINUTE);
        Log.d("dd",cal.toString());
        // RTC_WAKEUP measures wall-clock time and wakes the device. The day is moved forward first
        // and the hour and minute set after, so a delivery on day N arms 15:00 on day N+1, with
        // seconds and milliseconds carried over from now.
        mgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
    }
}
