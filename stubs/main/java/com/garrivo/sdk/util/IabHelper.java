// Stand-in for the Google Play billing helper and the store behind it. The store answers unpaid
// until a test's own call to setStorePays(true); a bought item stays owned until consumed.
package com.garrivo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static boolean storePays = false;
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

    private final Context context;
    private final String publicKey;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /** Only tests call this: whether the player pays at the store. */
    public static void setStorePays(boolean pays) {
        storePays = pays;
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.publicKey = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup always succeeds at once on the calling thread; the Play billing helper binds to
        // the billing service first and can report a failure.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws Exception {
        if (owned.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
        } else if (!storePays) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
        } else {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", extraData);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String originalJson = json.toString();
            // The signature is a Base64 SHA-256 digest of the JSON followed by the key, not the
            // RSA signature Google Play makes, so it cannot be verified with the public key.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String signature = Base64.encode(digest.digest((originalJson + publicKey).getBytes("UTF-8")));
            Purchase purchase = new Purchase(originalJson, signature);
            owned.put(sku, purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    /** The store answers within launchPurchaseFlow, so no result is pending here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // The listener runs before this returns, on the caller's thread, unlike the billing
        // helper's background query.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (owned.remove(purchase.getSku()) != null)
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        else
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
    }
}
