package org.garrivo.sdk.base;

/**
 * Result of a sign-in or a payment through a plug-in.
 */
public interface SocialCallbackInterface {
	void onSuccess(int successCode, String value1, String value2);

	void onFailure(int errorCode, String errorMessage);
}
