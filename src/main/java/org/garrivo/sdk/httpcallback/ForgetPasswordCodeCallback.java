/*
 * Routes an answer's status and "msg" to LoginActivity.actionResultForgetPasswordCode, and alerts
 * the message when the status isn't 1.
 */
package org.garrivo.sdk.httpcallback;

import org.garrivo.sdk.activities.LoginActivity;

public class ForgetPasswordCodeCallback extends LoginPageCallback {

	public ForgetPasswordCodeCallback(String Url) {
		super(Url, null, true);
	}

	@Override
	protected void onResult(LoginActivity la, int status, String value) {
		la.actionResultForgetPasswordCode(status, value);
	}
}
