/*
 * Connectivity probe that logs the reply body to stderr and hides the loading dialog.
 */
package org.garrivo.sdk.httpcallback;

import org.garrivo.sdk.MGSDK;

public class TestNetCallback extends HttpCallback {

	public TestNetCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		System.err.println("TestNetCallback:" + Value);
		
		MGSDK.HideProgress();
	}

}
