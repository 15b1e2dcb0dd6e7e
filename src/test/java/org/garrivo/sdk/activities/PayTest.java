/*
 * Checks PayActivity for its four pay types. Each test logs in a guest and opens the page through
 * the game's onShowPay. pay() opens the page and waits for the type list; pick() taps a type and
 * returns the first Unity message after the tap, PaySuccess() or PayFail(). IabHelper.setStorePays
 * and ThirdPayPluginSDK.setPays decide whether a payment goes through. notices() counts the
 * delivery notices the server received per type, so a paid and delivered purchase can be told
 * apart from one that failed before any notice.
 */
package org.garrivo.sdk.activities;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.garrivo.sdk.util.IabHelper;
import com.prileto.en.sl.GameTest;
import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.TreeMap;

import org.garrivo.sdk.Configs;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.R;
import org.garrivo.sdk.base.ThirdPayPluginSDK;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends GameTest {
    private static final String SUCCESS = "_ROOT/_MANAGER/_SDK_MANAGER.PaySuccess()", FAIL = "_ROOT/_MANAGER/_SDK_MANAGER.PayFail()";
    /**
     * Same order as the list rows: pick uses a type's index here as the row position, and the icon
     * check expects this order.
     */
    private static final String[] TYPES = {"google", "paypal", "alipay", "weipay"};

    private PayActivity pay(String price) {
        game.onShowPay("gem_pack", "T1", "Gem pack", price, "info", "USD", "", "http://game/notify");
        PayActivity pay = next(game, PayActivity.class);
        // Waits until all four types are listed. populateItems then lays out the rows, so
        // getChildAt and performItemClick have views to use.
        assertTrue(until(() -> ((ListView) pay.findViewById(R.id.listView)).getCount() == 4));
        shadowOf((ListView) pay.findViewById(R.id.listView)).populateItems();
        return pay;
    }

    /** Picks the pay type as a player taps its icon; waits for Unity to hear the result. */
    private String pick(PayActivity pay, String type) {
        // Counted first, so the result is the first message after this tap and not an earlier one.
        int before = UnityPlayer.messages.size();
        shadowOf((ListView) pay.findViewById(R.id.listView)).performItemClick(java.util.Arrays.asList(TYPES).indexOf(type));
        assertTrue(until(() -> UnityPlayer.messages.size() > before));
        return UnityPlayer.messages.get(before);
    }

    private void login() {
        game.login();
        click(next(game, LoginActivity.class), "Quick start");
        // Waits until a current user exists, since the pay page's requests are made for that
        // account.
        assertTrue(until(() -> MGDatas.getInstance().getCurUserInfo() != null));
    }

    private int notices(String type) {
        // Counts exact action names; "google" gives "deliver/notify/googleAndroidPay".
        return (int) server.received.stream().filter(("deliver/notify/" + type + "AndroidPay")::equals).count();
    }

    @Test
    public void googlePlayPaysOrFailsAndAnOwnedItemIsConsumedAndDelivered() throws Exception {
        login();
        PayActivity pay = pay("1.5");
        assertEquals("Gem pack", ((TextView) pay.findViewById(R.id.textViewPayNameTitle)).getText().toString());
        // The price comes back as given, with a dollar sign in front: "1.5" shows as "$1.5".
        assertEquals("$1.5", ((TextView) pay.findViewById(R.id.textViewPayPriceNumber)).getText().toString());
        ListView list = pay.findViewById(R.id.listView);
        int[] icons = {R.drawable.google_01, R.drawable.paypal_01, R.drawable.alipay_01, R.drawable.weipay_01};
        for (int i = 0; i < 4; i++)
            assertEquals(icons[i], shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.ImageViewItem)).getDrawable()).getCreatedFromResId());

        // The store does not pay yet: the result is PayFail(), the alert says why, and no notice
        // reaches the server.
        assertEquals(FAIL, pick(pay, "google"));
        assertEquals("Purchase not paid", lastAlert());
        assertEquals(0, notices("google"));

        IabHelper.setStorePays(true);
        assertEquals(SUCCESS, pick(pay, "google"));
        // A success closes the page. Each later pick therefore opens a new one.
        assertTrue(pay.isFinishing());
        assertEquals("Payment succeeded", lastAlert());
        assertTrue(until(() -> AppEventsLogger.events.contains("purchase 1.5 USD")));
        assertEquals(1, notices("google"));
        // The bill named in the google notice is marked delivered.
        assertTrue(server.delivered(server.last("deliver/notify/googleAndroidPay").get("billno")));

        // An earlier session got a bill from the server and was paid at the store, but ended before consuming.
        Map<String, String> args = new TreeMap<>(Net.getInstance().createArgMap());
        args.put("account", MGDatas.getInstance().getCurUserInfo().getUserId());
        StringBuilder form = new StringBuilder(), values = new StringBuilder();
        for (Map.Entry<String, String> e : args.entrySet()) {
            form.append(e.getKey()).append('=').append(e.getValue()).append('&');
            values.append(e.getValue());
        }
        form.append("sign=").append(Helper.MD5(values + MGSDK.AppKey()));
        URLConnection post = new URL(Configs.ServerUrl + "pay/getbillno").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes());
        String bill = new JSONObject(new String(post.getInputStream().readAllBytes()))
                .getJSONObject("data").getString("billno");
        // Buys at the store with a payload naming the server's bill and 4.5. The callback does
        // nothing, so the purchase is left owned and unconsumed.
        new IabHelper(game, "key").launchPurchaseFlow(game, "gem_pack", 1, (result, purchase) -> { },
                "{\"billno\":\"" + bill + "\",\"money\":\"4.5\",\"paytype\":\"google\"}");

        // A new google purchase also finds the owned one. Both are delivered, which gives two
        // google notices in all, and the old bill logs its own 4.5.
        assertEquals(SUCCESS, pick(pay("1.5"), "google"));
        assertTrue(until(() -> server.delivered(bill)));
        assertTrue(until(() -> AppEventsLogger.events.contains("purchase 4.5 USD")));
        assertEquals(2, notices("google"));
        IabHelper.setStorePays(false);
        // With the store switched off again, a new purchase fails as before.
        assertEquals(FAIL, pick(pay("1.5"), "google"));
    }

    @Test
    public void payPalAlipayAndWeChatPayFailUnpaidAndPayWhenPaid() {
        login();
        PayActivity pay = pay("6");
        for (String type : new String[] {"paypal", "alipay", "weipay"}) {
            assertEquals(FAIL, pick(pay, type));
            // Each type's alert starts with its own type name.
            assertEquals(type + ": payment not made", lastAlert());
        }
        ThirdPayPluginSDK.setPays(true);
        for (String type : new String[] {"paypal", "alipay", "weipay"})
            assertEquals(SUCCESS, pick(pay("6"), type));
        assertTrue(until(() -> AppEventsLogger.events.contains("purchase 6 USD")));
        assertEquals(1, notices("paypal"));
        // Only the paypal payment sends a delivery notice here.
        assertEquals(0, notices("google"));
        assertTrue(server.delivered(server.last("deliver/notify/paypalAndroidPay").get("billno")));
        // weipay asks for an order on both tries, the failed one and the paid one. total_fee
        // carries the price "6".
        assertEquals(2, server.received.stream().filter("order/getorder/weipay"::equals).count());
        assertEquals("6", server.last("order/getorder/weipay").get("total_fee"));
    }

    @Test
    public void backAndTheBackButtonCancel() {
        login();
        click(pay("1"), "Back");
        assertEquals(FAIL, UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        pay("1").onBackPressed();
        // The Back button and the system back each sent one PayFail(), two in all.
        assertEquals(2, UnityPlayer.messages.stream().filter(FAIL::equals).count());
    }
}
