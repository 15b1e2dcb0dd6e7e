/*
 * Runs Google Play in-app purchases through IabHelper and reports results to a
 * SocialCallbackInterface. init checks Play Services, reads the app's public key from manifest
 * meta-data and starts helper setup; doPay then launches the purchase flow, whose result arrives
 * through onActivityResult. A completed purchase is consumed at once, and only a finished
 * consumption calls onSuccess with the purchase JSON and signature; an already-owned item triggers
 * an inventory query that consumes the owned purchases. m_callback is set by doPay and shared by
 * all listeners, so each listener reports to whichever callback the latest doPay stored.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garrivo.sdk.util.IabHelper;
import com.garrivo.sdk.util.IabResult;
import com.garrivo.sdk.util.Inventory;
import com.garrivo.sdk.util.Purchase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GpPayPluginSDK extends PaySocialSDKBase {
    public IabHelper mHelper;
    public String m_basePublicKey = "";
    /**
     * Request code that links launchPurchaseFlow to onActivityResult; results with other codes are
     * ignored here.
     */
    public final int RC_REQUEST = 10001;
    /**
     * Request code passed to the Play Services error dialog.
     */
    private int PLAY_SERVICES_RESOLUTION_REQUEST = 8888;

    public void init(Activity context, Map<String, String> sdkParams) {
        m_activity = context;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_activity);
        // A recoverable Play Services problem shows Google's dialog, while an unrecoverable one
        // finishes the host activity.
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status,
                    m_activity, PLAY_SERVICES_RESOLUTION_REQUEST);
                errorDialog.show();
            } else {
                m_activity.finish();
            }
        }
        try {
            ApplicationInfo app = m_activity.getPackageManager()
                .getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA);
            // Key read from the "gpkey" meta-data entry; if the lookup throws, including when the
            // app has no meta-data bundle, the key stays empty.
            m_basePublicKey = app.metaData.getString("gpkey");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHelper = new IabHelper(m_activity, m_basePublicKey);
        // Setup runs asynchronously and its result is only logged; doPay does not wait for it.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    System.err.println("Setup finished but failed " + result.getMessage());
                } else {
                    System.err.println("Setup finished.");
                    if (mHelper == null) {
                        return;
                    }
                }
            }
        });
    }

    public void doPay(JSONObject jsonObj, SocialCallbackInterface callback,
            String billNo, Activity activity) {
        m_callback = callback;
        try {
            // The payload carries billno, price as money, and paytype, and comes back inside the
            // purchase's developerPayload.
            JSONObject joPurchase = new JSONObject();
            joPurchase.put("billno", jsonObj.getString("billno"));
            joPurchase.put("money", jsonObj.getString("price"));
            joPurchase.put("paytype", jsonObj.get("paytype"));
            System.out.println("Gp doPay " + joPurchase.toString());
            // productid is used as the Play SKU; a missing key in jsonObj or an exception while
            // launching is reported as onFailure with code 1.
            mHelper.launchPurchaseFlow(activity, jsonObj.getString("productid"), RC_REQUEST,
                mPurchaseFinishedListener, joPurchase.toString());
        } catch (JSONException e) {
            m_callback.onFailure(1, e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Exception e) {
            m_callback.onFailure(1, e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public boolean checkInstall() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the purchase flow started with RC_REQUEST are handed to IabHelper.
        if (requestCode == RC_REQUEST) {
            // Pass on the activity result to the helper for handling
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;
            // On success the caller gets value1 = the purchase's original JSON and value2 = its
            // signature.
            if (result.isSuccess()) {
                try {
                    m_callback.onSuccess(0, purchase.getOriginalJson(), purchase.getSignature());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed consume is reported with code 1 and an empty message.
                m_callback.onFailure(1, "");
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                System.err.println(String.format("onIabPurchaseFinished Failure errcode %d",
                    result.getResponse()));
                // An already-owned item is a purchase that was never consumed; querying the
                // inventory lets it be consumed and reported now.
                if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other failure goes to onFailure with IabHelper's message.
                    m_callback.onFailure(1, result.getMessage());
                }
            } else {
                System.err.println("onIabPurchaseFinished");
                try {
                    // Consuming right away makes the product purchasable again; success is
                    // reported only from mConsumeFinishedListener.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            if (result.isFailure()) {
                m_callback.onFailure(1, result.getMessage());
                System.err.println("Failed to query inventory: " + result);
                return;
            } else {
                // Each owned SKU that has a purchase record is consumed, and each consumption
                // reports through the same callback, so two owned items give two callbacks and no
                // owned items give none.
                List<String> listPurchase = inventory.getAllOwnedSkus();
                System.err.println(String.format("onQueryInventoryFinished %d", listPurchase.size()));
                Iterator<String> ite = listPurchase.iterator();
                while (ite.hasNext()) {
                    String strPurchase = ite.next();
                    System.err.println("onQueryInventoryFinished " + strPurchase);
                    Purchase ownedPurchase = inventory.getPurchase(strPurchase);
                    if (ownedPurchase != null) {
                        mHelper.consumeAsync(ownedPurchase, mConsumeFinishedListener);
                    }
                }
            }
        }
    };
}
