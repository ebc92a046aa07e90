package ca.solriren.eggtimer.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.AlarmPopUp;
import ca.solriren.eggtimer.utils.ResourceUtils;

import java.util.Date;

public class Alarm extends BroadcastReceiver
{
    public static final int DEFAULT_NOTIFICATION_ID = 0;

    private static final String EXTRA_APP_IS_ACTIVE = "ca.solriren.eggtimer.service.Alarm.APP_IS_ACTIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ca.solriren.eggtimer:alarmReceived");

        try
        {
            wl.acquire(10*1000L /*10 seconds*/);

            // If the app is active, we can just launch the popup right away.
            if (intent.getBooleanExtra(EXTRA_APP_IS_ACTIVE, false))
            {
                launchAlarmPopupIntent(context);
            }
            // If the app is not active, it may be in the background,
            // and since Android 10 activities can't always be started from the background.
            // So a notification with a full screen intent is shown instead.
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                showAlarmNotification(context);
            }
            else
            {
                // Everything is fine, launch the Alarm.
                launchAlarmPopupIntent(context);
            }
        }
        finally
        {
            // Whether the intent is launched or not we still have to release the WakeLock.
            wl.release();
        }
    }

    private void launchAlarmPopupIntent(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClass(context, AlarmPopUp.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    private void showAlarmNotification(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, AlarmPopUp.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PendingIntent fullScreenIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pi = new Intent(Intent.ACTION_MAIN);
        pi.setClass(context, AlarmPopUp.class);
        pi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pi.putExtra(AlarmPopUp.EXTRA_SUPPRESS_ALARM, true);

        // Its own request code: with 0 it would be the full-screen intent, its extras replaced.
        final PendingIntent contentIntent =
                PendingIntent.getActivity(context, 1, pi, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_channel_id);

        String contentTitle = context.getString(R.string.timer_review_eggs_done);
        String contentText = context.getString(R.string.timer_review_eggs_done_text);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small_logo)
                .setLargeIcon(bitmap)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setFullScreenIntent(fullScreenIntent, true)
                .setContentIntent(contentIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // notificationId is a unique int for each notification that you must define.
        notificationManager.notify(DEFAULT_NOTIFICATION_ID, notification);

        MediaPlayer mp = MediaPlayer.create(context, R.raw.clucking);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    /**
     *
     * @param context
     * @param date The time at which the alarm will be delivered.
     * @param isActive Whether the app is currently active.
     */
    public void setAlarm(Context context, Date date, boolean isActive) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        intent.putExtra(EXTRA_APP_IS_ACTIVE, isActive);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            (PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT));

        alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    public static void cancelAllAlarms(Context context) {
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                (PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
    }

    public static void registerNotificationChannel(Context context) {
        CharSequence name = context.getString(R.string.notification_name_egg_timer);

        String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_channel_id);

        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableLights(true);
        mChannel.enableVibration(true);
        mChannel.setSound(null, null); // We play the egg timer sound from this app, not from the Android system's notification channel.

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(mChannel);
    }

    public static Uri getNotificationSound(Context context){
        return ResourceUtils.resourceToUri(context, R.raw.clucking);
    }
}
