package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.base.PluginAction;

/**
 * Answer to a delivery notice: a delivered payment is logged as a purchase with its money.
 */
public class PostPaylCallback extends HttpCallback {

	private JSONObject m_payData;
	public PostPaylCallback(String Url, JSONObject payData) {
		super(Url);
		m_payData = payData;
	}

	@Override
	public void doResponse(String Value) {
		try {
			JSONObject resultObj = new JSONObject(Value);
			int state = resultObj.getInt("status");
			if (state == 1) {
				PluginAction.logEventByAppsFlyer("purchase", m_payData.toString());
			} else {
				Helper.ShowAlert(resultObj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
