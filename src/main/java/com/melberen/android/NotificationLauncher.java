/*
 * Serves as the tap target of the notifications and of the restart alarm. When no Unity activity
 * exists, it starts the app through the package's launch intent; otherwise it only logs. A normal
 * run ends with finish(), so this activity does not stay in front.
 */
package com.melberen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity context = UnityPlayer.currentActivity;
        if (context == null) {
            Log.i("MaydayLauncher", "Start Launcher");
            try {
                PackageManager mPackageManager = getPackageManager();
                Intent mIntent = mPackageManager
                        .getLaunchIntentForPackage(getPackageName());
                startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            Log.i("MaydayLauncher", "Game Already Start");
        }
        finish();
    }
}
