/*
 * Schedules and shows local notifications for the Unity game. ScheduleLocalNotification takes an
 * id, a delay in seconds and a text. It sets an alarm whose broadcast returns to onReceive of this
 * same receiver, carrying the text as the "BodyText" extra. onReceive posts a notification only
 * when the app is not the top task. The title is the app's label, the icon is the app's icon, and
 * a tap opens NotificationLauncher. The alarm manager is cached statically, and the notification
 * manager is cached per receiver instance.
 */
package com.prileto.en.sl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

public class LocalNotification extends BroadcastReceiver {

    /**
     * Fetched by the first schedule call and reused afterwards.
     */
    private static AlarmManager alarmMgr;
    private NotificationManager mNotificationManager = null;

    public static void ScheduleLocalNotification(int typeId, int delay,
                                                 String message) {
        Activity context = UnityPlayer.currentActivity;
        if (context != null) {
            Intent notificationIntent = new Intent(context,
                    LocalNotification.class);
            notificationIntent.putExtra("BodyText", message);
            // typeId is the request code, so the same typeId matches the same PendingIntent and
            // FLAG_UPDATE_CURRENT stores the newer message. Different typeIds give independent
            // alarms.
            PendingIntent pendingIntentLocalNotification = PendingIntent
                    .getBroadcast(context.getApplicationContext(), typeId,
                            notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmMgr == null)
                alarmMgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
            // Cancelling first removes a pending alarm for this typeId, so a repeat call
            // reschedules that alarm instead of adding another.
            alarmMgr.cancel(pendingIntentLocalNotification);
            // Seconds are widened to long before scaling, e.g. 7200 s gives 7,200,000 ms.
            // RTC_WAKEUP wakes the device at that time.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + delay * 1000L, pendingIntentLocalNotification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // If the app is the top task, the broadcast is dropped silently.
        if (!Utils.isAppInForeground(context)) {
            ApplicationInfo app;
            try {
                PackageManager manager = context.getPackageManager();
                String pkname = context.getPackageName();
                app = manager
                        .getApplicationInfo(pkname, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
                // Without the package info there is no icon or title, so no notification is
                // posted.
                return;
            }
            Intent i = new Intent();
            i.setClass(context, NotificationLauncher.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The fixed request code 1 with FLAG_CANCEL_CURRENT replaces the tap action of any
            // earlier notification, and FLAG_ONE_SHOT lets that action run once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                    i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            // This is the text stored by ScheduleLocalNotification for this alarm.
            String textContent = intent.getExtras().getString("BodyText");

            //系统状态栏的通知内容
            String statusbarContent = textContent;
            //通知中心通知 第二行内容
            String titleContent = textContent;
            //通知中心通知 第一行内容
            Resources resource = context.getResources();
            String titleName = resource.getString(app.labelRes);

            Notification notification = new Notification(app.icon,
                    statusbarContent, System.currentTimeMillis());
            // Sound and the other defaults are kept, but vibration is removed, and vibrate = null
            // also leaves it off.
            notification.defaults = Notification.DEFAULT_ALL
                    & (~Notification.DEFAULT_VIBRATE);
            // The notification is removed when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.vibrate = null;
            notification.setLatestEventInfo(context,
                    titleName, titleContent, contentIntent);

            // The id is always 0, so a new notification replaces a shown one, whatever typeId
            // scheduled it.
            mNotificationManager.notify(0, notification);
        }
    }
}
