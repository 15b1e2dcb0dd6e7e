// Stand-in for the AppsFlyer attribution SDK: the install id, made once and kept by the app.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance = null;

    public static AppsFlyerLib getInstance() {
        if (instance == null)
            instance = new AppsFlyerLib();
        return instance;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
