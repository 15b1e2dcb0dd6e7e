/*
 * Exercises the game activity's behaviour around the SDK: action logging to GameServer, restart by
 * alarm, forwarding of lifecycle and input to Unity, both LocalNotification classes, both
 * clipboard helpers and the top user-info screen. close plays the system's shutdown calls, and
 * alarms, posted and onTop read or set shadowed services.
 */
package com.prileto.en.sl;

import android.app.*;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.*;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends GameTest {
    /** A device process starts with these statics unset; Robolectric keeps them from earlier tests. */
    @Before
    public void freshProcess() throws Exception {
        // Fields are matched by name across all five classes; a boolean goes back to false and any
        // other field to null, because a primitive field can't be set to null.
        for (Class<?> c : asList(LocalNotification.class, Utils.class, UnityPlayerNativeActivity.class,
                com.melberen.android.LocalNotification.class, com.melberen.android.Utils.class))
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (asList("alarmMgr", "clipboardMgr", "autoRestart").contains(f.getName())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
    }

    /** What the system does once the game is finished. */
    private void close() {
        Instrumentation system = getInstrumentation();
        // Pause, stop and destroy run in the platform's order, so each callback's shutdown work
        // runs as it would on a device.
        system.callActivityOnPause(game);
        system.callActivityOnStop(game);
        system.callActivityOnDestroy(game);
    }

    private java.util.List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Notification posted() {
        // Runs pending main-thread tasks first; only id 0 is read, and null means nothing was
        // posted under it.
        shadowOf(getMainLooper()).idle();
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private void onTop(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, "Top");
        // Replaces the running task list with one task whose top activity is in pkg, which makes
        // the game look either in front or behind.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(asList(task));
    }

    @Test
    public void logPointSendsTheEventWithTheDeviceIds() {
        game.LogPoint("level_1");
        // The event reaches GameServer later, so the test waits for it; each device field is then
        // compared with a value read here from the system.
        assertTrue(until(() -> !server.events.isEmpty()));
        Map<String, String> event = server.events.get(0);
        assertEquals("level_1", event.get("action"));
        assertEquals(Build.MODEL, event.get("device"));
        assertEquals(Settings.System.getString(game.getContentResolver(), "android_id"), event.get("idfv"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), event.get("uuid"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(game), event.get("flyerid"));
    }

    @Test
    public void restartShowsTheTipFinishesAndTheAlarmStartsTheGameAgain() throws Exception {
        game.restartApp();
        // The tip appears once queued main-thread work runs, but the game finishes only after one
        // more second of looper time.
        shadowOf(getMainLooper()).idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.restart_tips), shadowOf(tip).getMessage().toString());
        assertFalse(game.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(game.isFinishing());
        close();
        assertTrue(until(() -> !tip.isShowing()));
        // Sending the scheduled alarm's PendingIntent does what the system would do when the alarm
        // fires; the game comes back through NotificationLauncher.
        shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Activity launcher = next(game, NotificationLauncher.class);
        game = next(launcher, UnityPlayerActivity.class);
        close(); // the player leaves the restarted game: it isn't started again
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void lifecycleAndInputReachUnityAndQuitFinishesWithoutRestart() {
        java.util.List<String> got = game.mUnityPlayer.received;
        // mUnityPlayer.received lists calls by name; clearing it drops the calls made during
        // launch, so only this test's calls are compared.
        got.clear();
        getInstrumentation().callActivityOnPause(game);
        getInstrumentation().callActivityOnResume(game);
        game.onWindowFocusChanged(false);
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        stick.setSource(InputDevice.SOURCE_JOYSTICK);
        game.dispatchGenericMotionEvent(stick);
        String key = "injectEvent(KeyEvent)", motion = "injectEvent(MotionEvent)";
        // Expected: both back-key events and the character event as three key injections, then the
        // touch and the joystick move as two motion injections. Back alone doesn't finish the
        // game.
        assertEquals(asList("pause", "resume", "windowFocusChanged(false)", "configurationChanged",
                key, key, key, motion, motion), got);
        assertFalse(game.isFinishing());
        game.quitApp();
        assertTrue(game.isFinishing());
        close();
        // Unlike restartApp, quitApp leaves no alarm behind once the game closes.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void notificationReplacesByTypeIdAndIsPostedOnlyWhenTheAppIsBehind() throws Exception {
        long before = System.currentTimeMillis();
        // Both calls use type id 5, so the second replaces the first: one alarm remains, due 120
        // seconds after scheduling.
        LocalNotification.ScheduleLocalNotification(5, 60, "Come back");
        LocalNotification.ScheduleLocalNotification(5, 120, "Energy is full");
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertTrue(alarm.triggerAtTime >= before + 120000 && alarm.triggerAtTime <= System.currentTimeMillis() + 120000);
        // With the game's own package on top, the alarm posts nothing; with another package on
        // top, it posts the second message.
        onTop(game.getPackageName());
        alarm.operation.send();
        assertNull(posted());
        onTop("com.android.launcher");
        alarm.operation.send();
        Notification notice = posted();
        assertEquals(game.getString(R.string.app_name), shadowOf(notice).getContentTitle().toString());
        assertEquals("Energy is full", shadowOf(notice).getContentText().toString());
        notice.contentIntent.send();
        Activity launcher = next(game, NotificationLauncher.class);
        // While the game still runs, tapping the notice starts nothing further, and the launcher
        // finishes itself.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void melberenNotificationTapStartsTheGameThatHasQuit() throws Exception {
        com.melberen.android.LocalNotification.ScheduleLocalNotification(6, 30, "Gift waiting");
        // The same flow through com.melberen.android, but tapped after the game has quit and
        // closed, so its launcher must start UnityPlayerActivity.
        game.quitApp();
        close();
        alarms().get(0).operation.send();
        Notification notice = posted();
        assertEquals("Gift waiting", shadowOf(notice).getContentText().toString());
        notice.contentIntent.send();
        Activity launcher = next(game, com.melberen.android.NotificationLauncher.class);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clipboardFirstReadOnlyInitialisesInBothPackages() {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        Utils.setClipboardString("first");
        assertEquals("first", clipboard.getText().toString());
        Utils.setClipboardString("code 123");
        assertEquals("code 123", clipboard.getText().toString());
        // The assertions expect the first read through the com.melberen.android helper to return
        // an empty string while the clipboard holds "code 123", and later reads to return the
        // text.
        assertEquals("", com.melberen.android.Utils.getClipboardString());
        assertEquals("code 123", com.melberen.android.Utils.getClipboardString());
        com.melberen.android.Utils.setClipboardString("gift");
        assertEquals("gift", Utils.getClipboardString());
    }

    @Test
    public void topInfoShowsTheLoggedInAccountName() {
        game.login();
        LoginActivity login = next(game, LoginActivity.class);
        click(login, "Quick start");
        // A guest is logged in through the Quick start button, and the first UnityPlayer message
        // is awaited before the top screen is requested.
        assertTrue(until(() -> !UnityPlayer.messages.isEmpty()));
        MGSDK.SDKShowTopInfo();
        TopUserInfoAcitivty top = next(game, TopUserInfoAcitivty.class);
        String name = ((TextView) login.findViewById(R.id.textView_guestusername)).getText().toString();
        assertTrue(name.startsWith("guest"));
        // The top screen must show the same guest name that the login screen showed.
        assertEquals(name, ((TextView) top.findViewById(R.id.textViewTopUserName)).getText().toString());
    }
}
