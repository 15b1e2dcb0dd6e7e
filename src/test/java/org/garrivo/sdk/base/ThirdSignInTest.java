/*
 * Checks signing in with Facebook and with the plugin providers from the login page. signIn opens
 * the page, taps a provider's button, checks the action of the screen the page started for a
 * result, and answers it with extras given as key and value pairs. When the answer is OK and a
 * network is active, it waits for the login message to Unity and returns the text between
 * "LoginResultSuccess(" and the closing parenthesis. facebook and other supply each provider's
 * action and extras. The token is made from the user id, so the same user always sends the same
 * token.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.prileto.en.sl.GameTest;
import com.prileto.en.sl.R;
import com.unity3d.player.UnityPlayer;

import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.activities.TopUserInfoAcitivty;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ThirdSignInTest extends GameTest {
    private static final String SUCCESS = "_ROOT/_MANAGER/_SDK_MANAGER.LoginResultSuccess(";

    /** Opens the login page, taps a sign-in button and answers the provider's screen as the player; returns the account. */
    private String signIn(int button, String action, int resultCode, String... extras) {
        // Counted before login(), so the message read later belongs to this sign-in.
        int before = UnityPlayer.messages.size();
        game.login();
        LoginActivity page = next(game, LoginActivity.class);
        // The button must be shown: in English imageView5 is Facebook and imageView4 is Google; in
        // "cn" the same views serve other providers.
        assertTrue(page.findViewById(button).isShown());
        page.findViewById(button).performClick();
        Intent screen = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        Intent answer = new Intent();
        // Extras come in pairs; ("user_id", "fb-ann", "access_token", "t-fb-ann") sets two extras.
        for (int i = 0; i < extras.length; i += 2)
            answer.putExtra(extras[i], extras[i + 1]);
        shadowOf(page).receiveResult(screen, resultCode, answer);
        // A cancelled or offline sign-in gives no login message. The caller checks the alert
        // itself, and null comes back.
        if (resultCode != Activity.RESULT_OK || network().getActiveNetworkInfo() == null)
            return null;
        assertTrue(until(() -> UnityPlayer.messages.size() > before));
        String message = UnityPlayer.messages.get(before);
        assertTrue(message, message.startsWith(SUCCESS));
        assertTrue(page.isFinishing());
        // For "..._SDK_MANAGER.LoginResultSuccess(100001)" this returns "100001".
        return message.substring(SUCCESS.length(), message.length() - 1);
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String facebook(String user) {
        return signIn(R.id.imageView5, "com.facebook.LOGIN", Activity.RESULT_OK, "user_id", user, "access_token", "t-" + user);
    }

    private String other(int button, String id) {
        return signIn(button, ThirdSignInPluginSDK.ACTION_SIGN_IN, Activity.RESULT_OK, "id", id, "token", "t-" + id);
    }

    @Test
    public void facebookCancelOrOfflineAlertsThenSignInGivesTheSameAccountAgain() {
        signIn(R.id.imageView5, "com.facebook.LOGIN", Activity.RESULT_CANCELED);
        assertEquals("cancel login", lastAlert());
        NetworkInfo online = network().getActiveNetworkInfo();
        // With no active network the provider still answers OK, but the profile request fails. The
        // saved network info is put back afterwards.
        shadowOf(network()).setActiveNetworkInfo(null);
        facebook("fb-ann");
        assertTrue(until(() -> "profile request failed".equals(lastAlert())));
        shadowOf(network()).setActiveNetworkInfo(online);
        // Neither the cancel nor the offline try reached Unity or the sign-in request.
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(server.received.contains("user/third"));

        String account = facebook("fb-ann");
        assertEquals("fb", server.last("user/third").get("type"));
        assertTrue(AppEventsLogger.events.contains("af_login"));
        // The same Facebook user gives the same token, so it gets the same account again. A
        // different user gets another account.
        assertEquals(account, facebook("fb-ann"));
        assertNotEquals(account, facebook("fb-bob"));
    }

    @Test
    public void logOutEndsTheAccountAndTheFacebookSessionOnce() {
        facebook("fb-ann");
        assertNotNull(AccessToken.getCurrentAccessToken());
        String printed = printed(() -> {
            MGSDK.SDKLogout();
            MGSDK.SDKLogout();
        });
        // Splitting with limit -1 keeps empty trailing parts, so the part count minus one is the
        // number of times the text was printed. The second logout printed nothing.
        assertEquals(1, printed.split("MainActivity onLogout", -1).length - 1);
        assertNull(MGDatas.getInstance().getCurUserInfo());
        assertNull(AccessToken.getCurrentAccessToken());
        MGSDK.SDKShowTopInfo();
        TopUserInfoAcitivty top = next(game, TopUserInfoAcitivty.class);
        // With no current user the top info page shows an empty name.
        assertEquals("", ((TextView) top.findViewById(R.id.textViewTopUserName)).getText().toString());
    }

    @Test
    public void googleSignInGivesTheSameAccountAgain() {
        String account = other(R.id.imageView4, "g-ann");
        assertEquals("google", server.last("user/third").get("type"));
        assertEquals(account, other(R.id.imageView4, "g-ann"));
    }

    @Test
    public void qqWeiboAndWechatSignInOutsideEnglish() {
        // In "cn" the three buttons lead to "qq", "weibo" and "wechat" instead.
        MGSDK.setLang("cn");
        String qq = other(R.id.imageView3, "qq-ann");
        assertEquals("qq", server.last("user/third").get("type"));
        String weibo = other(R.id.imageView5, "wb-ann");
        assertEquals("weibo", server.last("user/third").get("type"));
        String wechat = other(R.id.imageView4, "wx-code");
        // The "wechat" sign-in first trades the code at user/wxtoken. The token sent to user/third
        // is not the raw code.
        assertEquals("wx-code", server.last("user/wxtoken").get("wxcode"));
        assertEquals("wechat", server.last("user/third").get("type"));
        assertNotEquals("wx-code", server.last("user/third").get("token"));
        // Three providers give three different accounts.
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(qq, weibo, wechat)).size());
    }
}
