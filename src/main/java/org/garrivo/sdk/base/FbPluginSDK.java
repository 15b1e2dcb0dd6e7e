/*
 * Connects Facebook login and app-event logging to the SDK's SocialCallbackInterface. init must
 * run first: it starts the Facebook SDK, creates the event logger and the CallbackManager, and
 * registers m_fbLoginCb with LoginManager. login stores the caller's callback and starts the
 * Facebook login; the result comes back through onActivityResult into the CallbackManager and then
 * m_fbLoginCb, which fetches the profile and reports to the stored callback. The three static
 * fields are shared by all instances.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FbPluginSDK extends SocialSDKBase {
    private static AppEventsLogger m_fbLogger = null;
    private static CallbackManager m_fbCb = null;
    private static ShareDialog m_shareDlg = null;

    /**
     * sdkParams is not read; only the activity is used.
     */
    public void init(Activity context, Map<String, String> sdkParams) {
        m_activity = context;
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context.getApplication());
        m_fbLogger = AppEventsLogger.newLogger(context);

        m_fbCb = CallbackManager.Factory.create();
        // Without this registration LoginManager has nowhere to deliver login results, so
        // m_fbLoginCb would never run.
        LoginManager.getInstance().registerCallback(m_fbCb, m_fbLoginCb);
        m_fbLogger.logEvent("af_init");
    }

    public void login(SocialCallbackInterface callback, final Activity activity) {
        m_callback = callback;
        // An existing token is logged out first, so each login call shows the login flow again and
        // another account can be chosen.
        if (AccessToken.getCurrentAccessToken() != null) {
            System.err.println("sdk_login switch other account");
            LoginManager.getInstance().logOut();
        }
        System.err.println("sdk_login logInWithReadPermissions");
        // Asks only for the public_profile and email read permissions; the outcome arrives
        // asynchronously through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity,
            Arrays.asList("public_profile", "email"));
    }

    public void logout(SocialCallbackInterface callback) {
        LoginManager.getInstance().logOut();
    }

    public boolean checkInstall() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until init has created m_fbCb.
        if (m_fbCb != null) m_fbCb.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports to the callback stored by login: code 0 on success, 1 on error, 2 on cancel.
     */
    public FacebookCallback<LoginResult> m_fbLoginCb = new FacebookCallback<LoginResult>() {
        public void onSuccess(LoginResult loginResult) {
            GraphRequest request = null;
            // A successful login is not reported yet; a Graph "me" request first fetches the
            // profile fields set below.
            request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        System.err.println("onCompleted begin--------");
                        System.err.println("onCompleted " + object);
                        System.err.println("onCompleted end--------");
                        try {
                            if (object == null)
                                throw new JSONException("profile request failed");
                            String strUniId = object.getString("token_for_business");
                            String strFbId = object.getString("id");
                            // value1 is token_for_business and value2 is the Facebook id; a null
                            // profile or a missing field goes to onFailure with code 1 instead.
                            m_callback.onSuccess(0, strUniId, strFbId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_callback.onFailure(1, e.getLocalizedMessage());
                        }
                    }
                });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,token_for_business");
            request.setParameters(parameters);
            request.executeAsync();
        }

        public void onCancel() {
            System.err.println("sdk_login onCancel");
            m_callback.onFailure(2, "cancel login");
        }

        public void onError(FacebookException exception) {
            System.err.println("sdk_login onError");
            m_callback.onFailure(1, exception.getLocalizedMessage());
        }
    };

    public void logEventByAppsFlyer(String strAction, String strEvent) {
        if (strAction.equalsIgnoreCase("purchase")) {
            try {
                JSONObject jsonObj = new JSONObject(strEvent);
                // For {"money":4.99} the double 4.99 becomes its exact binary value, which is not
                // exactly 4.99, and the purchase is logged in USD.
                BigDecimal bd = new BigDecimal(jsonObj.getDouble("money"));
                Currency myCur = Currency.getInstance("USD");
                m_fbLogger.logPurchase(bd, myCur);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Matching ignores case; any action other than purchase or login logs nothing.
        if (strAction.equalsIgnoreCase("login")) {
            m_fbLogger.logEvent("af_login");
        }
    }
}
