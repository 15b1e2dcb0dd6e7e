/*
 * Routes an answer's status and "msg" to LoginActivity.ActionResultGetBindCode, with no alert
 * raised here on failure.
 */
package org.garrivo.sdk.httpcallback;

import org.garrivo.sdk.activities.LoginActivity;

public class GetBindCodeCallback extends LoginPageCallback {

	public GetBindCodeCallback(String Url) {
		super(Url, null, false);
	}

	@Override
	protected void onResult(LoginActivity la, int status, String value) {
		la.ActionResultGetBindCode(status, value);
	}
}
