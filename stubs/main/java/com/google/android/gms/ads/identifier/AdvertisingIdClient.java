// Stand-in for Google Play services' advertising id: a random id, kept for the process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static Info info = null;

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        if (info == null)
            info = new Info(UUID.randomUUID().toString());
        return info;
    }
}
