/*
 * Static helpers for the clipboard and for a foreground check. The clipboard manager is fetched on
 * the UI thread of UnityPlayer's current activity and kept in a static field. Until that has
 * happened, getClipboardString returns "" and starts the lookup, and setClipboardString queues its
 * write behind the lookup. LocalNotification uses isAppInForeground to decide whether to post.
 */
package com.melberen.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.ClipboardManager;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class Utils {
    private static ClipboardManager clipboardMgr;

    /**
     * Needs UnityPlayer to have a current activity. The lookup is posted with runOnUiThread, so
     * when this is called off the UI thread the field may still be null on return.
     */
    public static void initUtils() {
        final Activity context = UnityPlayer.currentActivity;
        if (clipboardMgr == null)
            context.runOnUiThread(new Runnable() {
                public void run() {
                    clipboardMgr = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                }
            });
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only the top task is requested, and an empty list counts as not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String getClipboardString() {
        Activity context = UnityPlayer.currentActivity;
        if (context == null)
            return "";
        if (clipboardMgr == null) {
            initUtils();
            // The first read after startup yields "" even if the clipboard holds text.
            return "";
        }
        if (clipboardMgr.hasText()) {
            CharSequence c = clipboardMgr.getText();
            if (c != null)
                return c.toString();
        }
        return "";
    }

    public static void setClipboardString(final String string) {
        Activity context = UnityPlayer.currentActivity;
        if (context != null) {
            // The first call initializes, and the text is copied on the UI thread after that.
            if (clipboardMgr == null) {
                initUtils();
                // Posted after initUtils' runnable to the same UI thread, so the manager is set
                // before setText runs.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        clipboardMgr.setText(string);
                    }
                });
            } else
                clipboardMgr.setText(string);
        }
    }
}
