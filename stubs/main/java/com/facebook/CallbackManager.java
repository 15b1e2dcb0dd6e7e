// Stand-in for the Facebook SDK: turns the sign-in screen's result into the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                /**
                 * The sign-in screen answers RESULT_OK with the account's "user_id" and
                 * "access_token", RESULT_CANCELED when the player backs out, and any other result
                 * with an "error" text.
                 */
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    FacebookCallback<LoginResult> callback = LoginManager.getInstance().callbackFor(this);
                    if (requestCode != LoginManager.REQUEST_CODE || callback == null)
                        return false;
                    if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user_id")) {
                        AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(new LoginResult(token));
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                    } else {
                        callback.onError(new FacebookException(data == null ? "sign-in failed" : data.getStringExtra("error")));
                    }
                    return true;
                }
            };
        }
    }
}
