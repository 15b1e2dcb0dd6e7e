// Stand-in for the PayPal, Alipay and WeChat pay SDKs and their plug-ins, which the project does
// not have: one instance per pay type. It answers unpaid until a test's own call to
// setPays(true); then it confirms the order's bill and money.
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayPluginSDK extends PaySocialSDKBase {
	private static boolean s_pays = false;
	private String m_payType;

	/** Only tests call this: whether the player pays at the provider. */
	public static void setPays(boolean pays) {
		s_pays = pays;
	}

	public ThirdPayPluginSDK(String payType) {
		m_payType = payType;
	}

	public void init(Activity context, Map<String, String> sdkParams) {
		m_activity = context;
	}

	public void doPay(JSONObject jsonObj, SocialCallbackInterface callback, String billNo, Activity activity) {
		m_callback = callback;
		if (!s_pays) {
			callback.onFailure(1, m_payType + ": payment not made");
			return;
		}
		try {
			JSONObject payment = new JSONObject();
			payment.put("billno", billNo);
			payment.put("money", jsonObj.getString("price"));
			payment.put("paytype", m_payType);
			String confirmation = m_payType + ":" + jsonObj.optString("prepayid", UUID.randomUUID().toString());
			callback.onSuccess(0, payment.toString(), confirmation);
		} catch (JSONException e) {
			callback.onFailure(1, e.getLocalizedMessage());
		}
	}

	public boolean checkInstall() {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
