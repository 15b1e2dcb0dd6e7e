/*
 * Gives actionResultGetPhoneMail the status and, on status 1, data's "phonemail"; otherwise it
 * gives "msg", which is also alerted.
 */
package org.garrivo.sdk.httpcallback;

import org.garrivo.sdk.activities.LoginActivity;

public class GetPhoneMailCallback extends LoginPageCallback {

	public GetPhoneMailCallback(String Url) {
		super(Url, "phonemail", true);
	}

	@Override
	protected void onResult(LoginActivity la, int status, String value) {
		la.actionResultGetPhoneMail(status, value);
	}
}
