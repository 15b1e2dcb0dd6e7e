package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * A third-party sign-in plug-in, driven by PluginAction.
 */
public abstract class SocialSDKBase {
	protected Activity m_activity = null;
	protected SocialCallbackInterface m_callback = null;

	public abstract void init(Activity context, Map<String, String> sdkParams);

	public abstract void login(SocialCallbackInterface callback, Activity activity);

	public abstract void logout(SocialCallbackInterface callback);

	public abstract boolean checkInstall();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Plug-ins that report app events override this; the others ignore events.
	 */
	public void logEventByAppsFlyer(String strAction, String strEvent) {
	}
}
