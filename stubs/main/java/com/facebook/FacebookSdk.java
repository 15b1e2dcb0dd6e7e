// Stand-in for the Facebook SDK (sign-in and app events): no Facebook service is reached.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /** Nothing to set up: no Facebook service is reached. */
    public static void sdkInitialize(Context context) {
    }
}
