/*
 * Builds a sign-in plug-in for each third-party account source and routes sign-in, sign-out,
 * activity results and event logging to them by UserType ordinal. Init must run before login,
 * which looks the type up in the shared static map. The class also reads the advertising id and
 * the AppsFlyer id.
 */
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserType;

/**
 * Keeps one sign-in plug-in per third-party UserType, keyed by its ordinal.
 */
public class PluginAction {
	private static Map<Integer, SocialSDKBase> m_plugins = new LinkedHashMap<Integer, SocialSDKBase>();

	public static void Init(Activity activity) {
		m_plugins.clear();
		// Every UserType except UT_GARRIVO gets a plug-in: UT_FACEBOOK gets its own class, and
		// each of the other four gets a ThirdSignInPluginSDK for that type. For example, UT_QQ
		// ends up under key 1.
		for (UserType ut : UserType.values()) {
			if (ut == UserType.UT_GARRIVO)
				continue;
			SocialSDKBase plugin;
			if (ut == UserType.UT_FACEBOOK)
				plugin = new FbPluginSDK();
			else
				plugin = new ThirdSignInPluginSDK(ut);
			plugin.init(activity, new HashMap<String, String>());
			m_plugins.put(ut.ordinal(), plugin);
		}
	}

	public static void login(int type, SocialCallbackInterface callback, Activity activity) {
		m_plugins.get(type).login(callback, activity);
	}

	/**
	 * A garrivo account has no plug-in, so there is nothing to log out of.
	 */
	public static void logout(int type, SocialCallbackInterface callback) {
		SocialSDKBase plugin = m_plugins.get(type);
		if (plugin != null)
			plugin.logout(callback);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (SocialSDKBase plugin : m_plugins.values())
			plugin.onActivityResult(requestCode, resultCode, data);
	}

	public static void logEventByAppsFlyer(String strAction, String strEvent) {
		for (SocialSDKBase plugin : m_plugins.values())
			plugin.logEventByAppsFlyer(strAction, strEvent);
	}

	public static String getGaid() {
		return AdvertisingIdClient.getAdvertisingIdInfo(MGSDK.getActivity()).getId();
	}

	public static String getFlyerId() {
		return AppsFlyerLib.getInstance().getAppsFlyerUID(MGSDK.getActivity());
	}
}
