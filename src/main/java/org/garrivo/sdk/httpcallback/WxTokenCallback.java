/*
 * Handles the reply to a request for the given URL: on status 1 it starts a "wechat" third-party
 * login with the returned openid, otherwise it shows the reply's msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.Net;

public class WxTokenCallback extends HttpCallback{

	public WxTokenCallback(String url)
	{
		super(url);
	}

	@Override
	public void doResponse(String response) {
		System.out.println("doResponse " + response);
		try{
			JSONObject obj = new JSONObject(response);
			int state = obj.getInt("status");
			// Read before the status check, so a reply without msg ends in the catch below without
			// logging in.
			String msg = obj.getString("msg");
			if (state == 1){
				JSONObject dataObject = obj.getJSONObject("data");
				Net.getInstance().ActionThirdLogin(dataObject.getString("openid"), "wechat");
			}
			else
			{
				Helper.ShowAlert(msg);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

}
