// Stand-in for the Facebook SDK: starts the sign-in screen and keeps the registered callbacks.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    /** The sign-in screen's action and request code. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance = null;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<CallbackManager, FacebookCallback<LoginResult>>();

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public FacebookCallback<LoginResult> callbackFor(CallbackManager callbackManager) {
        return callbacks.get(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // An implicit action starts the sign-in screen here, so some activity must answer
        // com.facebook.LOGIN; the Facebook SDK opens its own sign-in activity.
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Only the token is cleared; the Facebook SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
