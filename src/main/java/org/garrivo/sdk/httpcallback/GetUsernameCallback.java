/*
 * Gives actionResultGetUsername the status and, on status 1, data's "uname"; otherwise it gives
 * "msg", which is also alerted.
 */
package org.garrivo.sdk.httpcallback;

import org.garrivo.sdk.activities.LoginActivity;

public class GetUsernameCallback extends LoginPageCallback {

	public GetUsernameCallback(String Url) {
		super(Url, "uname", true);
	}

	@Override
	protected void onResult(LoginActivity la, int status, String value) {
		la.actionResultGetUsername(status, value);
	}
}
