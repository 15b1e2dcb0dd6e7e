/*
 * Base for the SDK's OkHttp callbacks. The reply body is read on the OkHttp thread and then handed
 * to the subclass's doResponse on the UI thread. A network failure instead hides the loading
 * dialog and shows a generic error alert. Each instance carries a NetActionCode, which starts as
 * Action_None.
 */
package org.garrivo.sdk.httpcallback;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.NetActionCode;
import org.garrivo.sdk.R;

public abstract class HttpCallback implements Callback {
	private String mUrl = null;
	private boolean m_displayLoading = true;
	
	/**
	 * Shows the loading dialog on the main activity's UI thread as soon as the callback is built.
	 */
	public HttpCallback(String Url){
		mUrl = Url;
		m_displayLoading = true;
		setActionCode(NetActionCode.Action_None);
		MGSDK.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MGSDK.ShowProgress("", MGSDK.getActivity().getString(R.string.lblLoading));
			}
		});
	}
	
	/**
	 * Shows no loading dialog; passing false also stops onResponse from hiding one.
	 */
	public HttpCallback(String Url, boolean displayLoading){
		mUrl = Url;
		m_displayLoading = true;
		setActionCode(NetActionCode.Action_None);
		m_displayLoading = displayLoading;
	}	
	
	@Override
	public void onFailure(Call call, IOException e) {
		MGSDK.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MGSDK.HideProgress();
				Helper.ShowAlert(MGSDK.getActivity().getString(R.string.err_1003));
			}
		});
		
		System.out.println("HttpCallback onFailure " + mUrl + " error " + e.getLocalizedMessage());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// Read before switching threads, so the UI thread never waits on the network.
		final String bodyStr = response.body().string();
		// Uses the current SDK activity, or the main one when none is set.
		Activity activity = MGSDK.GetCActivity();
		if(activity == null){
			activity = MGSDK.getActivity();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_displayLoading)
					MGSDK.HideProgress();
				doResponse(bodyStr);
			}
		});
		
	}
	
	public abstract void doResponse(String Value);
	
	protected NetActionCode actionCode;
	protected void setActionCode(NetActionCode code) {
		this.actionCode = code;
	}
	public NetActionCode getActionCode() {
		return this.actionCode;
	}

}
