// Stand-in for the Facebook SDK (sign-in and app events): no Facebook service is reached.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    /** Keeps the app's context; no Facebook service is reached. */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
