/*
 * Builds one payment plug-in per pay type, routes each order to the plug-in that its "paytype"
 * names, and forwards activity results to all of them. Init must come before doPay; it clears the
 * shared static map first and gives every plug-in the same sandbox flag.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one payment plug-in per pay type, as the server names them.
 */
public class PayPluginAction {
	private static Map<String, PaySocialSDKBase> m_plugins = new LinkedHashMap<String, PaySocialSDKBase>();

	public static void Init(Activity activity, boolean bSandbox) {
		m_plugins.clear();
		m_plugins.put("google", new GpPayPluginSDK());
		for (String payType : new String[] { "paypal", "alipay", "weipay" })
			m_plugins.put(payType, new ThirdPayPluginSDK(payType));
		Map<String, String> sdkParams = new HashMap<String, String>();
		sdkParams.put("sandbox", Boolean.toString(bSandbox));
		for (PaySocialSDKBase plugin : m_plugins.values())
			plugin.init(activity, sdkParams);
	}

	/**
	 * The plug-ins read the bill number as the order's "billno".
	 */
	public static void doPay(JSONObject jsonObj, SocialCallbackInterface callback, String billNo, Activity activity) {
		try {
			jsonObj.put("billno", billNo);
			// A missing "paytype" throws after "billno" has already been added to the caller's
			// object, and the error reaches the callback as failure code 1.
			m_plugins.get(jsonObj.getString("paytype")).doPay(jsonObj, callback, billNo, activity);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFailure(1, e.getLocalizedMessage());
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (PaySocialSDKBase plugin : m_plugins.values())
			plugin.onActivityResult(requestCode, resultCode, data);
	}
}
