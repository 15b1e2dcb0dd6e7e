/*
 * Turns a bill-number reply into the next payment step. A paytype of weipay, in any letter case,
 * goes with the bill number to Net's ActionWxPrePayId. Any other paytype goes straight to the
 * current PayActivity's doPay. A non-1 status shows msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.Net;
import org.garrivo.sdk.activities.PayActivity;

public class GetBillNoCallback extends HttpCallback {

	private JSONObject m_payParams;
	public GetBillNoCallback(String Url, JSONObject payParams) {
		super(Url);
		m_payParams = payParams;
	}
	
	@Override
	public void doResponse(String Value) {
		try {
			JSONObject resultObj = new JSONObject(Value);
			int state = resultObj.getInt("status");
			if(state == 1){
				JSONObject dataObj = resultObj.getJSONObject("data");
				if(m_payParams.getString("paytype").equalsIgnoreCase("weipay")){
					Net.getInstance().ActionWxPrePayId(m_payParams, dataObj.getString("billno"));
				}else{
					// Only JSONException is caught, so the current activity must be a PayActivity
					// here.
					PayActivity la = (PayActivity)MGSDK.GetCActivity();
					la.doPay(m_payParams, dataObj.getString("billno"));
				}
			}
			else{
				String msg = resultObj.getString("msg");
				Helper.ShowAlert(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
