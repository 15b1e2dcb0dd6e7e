// Stand-in for the Facebook SDK: the signed-in account's token, current until logOut().
package com.facebook;

public class AccessToken {
    private static AccessToken current = null;
    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only a static field changes here; the Facebook SDK also caches the token and announces the
     * change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
