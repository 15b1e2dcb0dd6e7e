/*
 * Declares what each payment plug-in must provide: setup with string parameters, paying an order,
 * an install check and activity results. PayPluginAction calls init first, then doPay and
 * onActivityResult.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;

/**
 * A payment plug-in, driven by PayPluginAction.
 */
public abstract class PaySocialSDKBase {
	protected Activity m_activity = null;
	protected SocialCallbackInterface m_callback = null;

	public abstract void init(Activity context, Map<String, String> sdkParams);

	public abstract void doPay(JSONObject jsonObj, SocialCallbackInterface callback,
			String billNo, Activity activity);

	public abstract boolean checkInstall();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
