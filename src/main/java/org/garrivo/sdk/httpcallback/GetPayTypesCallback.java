/*
 * Reads the available pay types. When the reply's singlepay flag is false, it copies the types
 * array into a list of strings and hands it to the current PayActivity's showPayPage. When
 * singlepay is true it does nothing further. A non-1 status shows msg.
 */
package org.garrivo.sdk.httpcallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.activities.PayActivity;

public class GetPayTypesCallback extends HttpCallback {

	public GetPayTypesCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		try {
			JSONObject resultObj = new JSONObject(Value);
			int state = resultObj.getInt("status");
			// msg is required even on success; if it is missing, the exception is only logged and
			// no page is shown.
			String msg = resultObj.getString("msg");
			if(state != 1){
				Helper.ShowAlert(msg);
			}else{
				JSONObject dataObj = resultObj.getJSONObject("data");
				System.out.println("getPayTypes " + Value);
				boolean singlePay = dataObj.getBoolean("singlepay");
				if(!singlePay){
					JSONArray array = dataObj.getJSONArray("types");
					PayActivity la = (PayActivity)MGSDK.GetCActivity();
					List<String> arrList = new ArrayList<String>();
					for(int i = 0; i < array.length(); i++){
						arrList.add(array.getString(i));
					}
					la.showPayPage(arrList);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
