/*
 * Receives the prepay reply on the weipay path. On status 1 it copies the signing fields from data
 * into the pay parameters and passes them, with the bill number, to the current PayActivity's
 * doPay. Otherwise it shows msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.PayActivity;

public class WxPrepayIdCallback extends HttpCallback {

	private JSONObject m_payParams;
	public WxPrepayIdCallback(String Url, JSONObject payParams) {
		super(Url);
		m_payParams = payParams;
	}
	
	@Override
	public void doResponse(String Value) {
		System.out.println("doResponse " + Value);
		try {
			JSONObject resultObj = new JSONObject(Value);
			int state = resultObj.getInt("status");
			String msg = resultObj.getString("msg");
			if(state == 1){
				JSONObject dataObj = resultObj.getJSONObject("data");
				// These puts change the very JSONObject given to the constructor. prepay_id is
				// stored as prepayid, and get() keeps each value's JSON type.
				m_payParams.put("timestamp", dataObj.get("timestamp"));
				m_payParams.put("appid", dataObj.get("appid"));
				m_payParams.put("partnerid", dataObj.get("partnerid"));
				m_payParams.put("prepayid", dataObj.get("prepay_id"));
				m_payParams.put("noncestr", dataObj.get("noncestr"));
				m_payParams.put("package", dataObj.get("package"));
				m_payParams.put("sign", dataObj.get("sign"));
				PayActivity la = (PayActivity)MGSDK.GetCActivity();
				la.doPay(m_payParams, dataObj.getString("billno"));
			}
			else{
				Helper.ShowAlert(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
