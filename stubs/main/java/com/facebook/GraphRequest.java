// Stand-in for the Facebook SDK: the "me" request answers the signed-in account's id and its
// business token (the same for the same account) on the main thread, or no object when the
// device has no network.
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The me request answers id and token_for_business, whichever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        ConnectivityManager network = (ConnectivityManager) FacebookSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final JSONObject me = network.getActiveNetworkInfo() == null ? null : new JSONObject();
        try {
            if (me != null) {
                me.put("id", accessToken.getUserId());
                me.put("token_for_business", UUID.nameUUIDFromBytes(("business:" + accessToken.getUserId()).getBytes()).toString());
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
