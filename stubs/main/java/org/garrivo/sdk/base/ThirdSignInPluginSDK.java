// Stand-in for the QQ, WeChat, Weibo and Google sign-in SDKs and their plug-ins, which the
// project does not have: one instance per UserType. login starts that provider's sign-in screen
// for a result; the screen answers RESULT_OK with the account's "id" (WeChat: the auth code) and
// "token", or anything else when the player backs out.
package org.garrivo.sdk.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.garrivo.sdk.UserType;

public class ThirdSignInPluginSDK extends SocialSDKBase {
	public static final String ACTION_SIGN_IN = "org.garrivo.sdk.standin.SIGN_IN";
	private UserType m_type;

	public ThirdSignInPluginSDK(UserType ut) {
		m_type = ut;
	}

	/** Each provider's screen answers under its own request code. */
	public int requestCode() {
		return 9000 + m_type.ordinal();
	}

	public void init(Activity context, Map<String, String> sdkParams) {
		m_activity = context;
	}

	public void login(SocialCallbackInterface callback, Activity activity) {
		m_callback = callback;
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.putExtra("provider", m_type.name());
		activity.startActivityForResult(intent, requestCode());
	}

	public void logout(SocialCallbackInterface callback) {
		m_callback = null;
	}

	public boolean checkInstall() {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != requestCode() || m_callback == null)
			return;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id"))
			m_callback.onSuccess(0, data.getStringExtra("id"), data.getStringExtra("token"));
		else
			m_callback.onFailure(2, "cancel login");
	}
}
