/*
 * Routes an answer's status and "msg" to LoginActivity.actionResultRegisterGetCode, with no alert
 * raised here on failure.
 */
package org.garrivo.sdk.httpcallback;

import org.garrivo.sdk.activities.LoginActivity;

public class RegisterGetPhoneCodeCallback extends LoginPageCallback {

	public RegisterGetPhoneCodeCallback(String Url) {
		super(Url, null, false);
	}

	@Override
	protected void onResult(LoginActivity la, int status, String value) {
		la.actionResultRegisterGetCode(status, value);
	}
}
