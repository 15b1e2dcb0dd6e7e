/*
 * Fire-and-forget callback for event logging. It neither shows nor hides a loading dialog and
 * ignores the reply body. On failure it only prints the URL and shows no alert.
 */
package org.garrivo.sdk.httpcallback;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.NetActionCode;

public class LogEventCallback extends HttpCallback {
	private String mUrl = null;
	public LogEventCallback(String Url) {
		super(Url, false);
		mUrl = Url;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		System.out.println(mUrl);
	}

	@Override
	public void doResponse(String Value) {
		
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		final String bodyStr = response.body().string();
		Activity activity = MGSDK.GetCActivity();
		if(activity == null){
			activity = MGSDK.getActivity();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doResponse(bodyStr);
			}
		});
		
	}
	
	
	/**
	 * Shadows the base field. The base constructor's setActionCode call dispatches to the override
	 * below, so its Action_None lands in this field.
	 */
	protected NetActionCode actionCode;
	@Override
	protected void setActionCode(NetActionCode code) {
		this.actionCode = code;
	}
	@Override
	public NetActionCode getActionCode() {
		return this.actionCode;
	}

}
