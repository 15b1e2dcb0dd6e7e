/*
 * Finishes SDK initialisation from the common-info reply. On status 1 it reports success to the
 * SDK callback and stores the optional support QQ and phone in MGDatas. A JSON error reports init
 * failure instead.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.ErrorCode;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;

public class SDKCommonInfoCallback extends HttpCallback {

	public SDKCommonInfoCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		System.err.println("SDKCommonInfoCallback:" + Value);
		int status = 0;
		String qq = "";
		String phone = "";
		
		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			if(status != 1){
				Helper.ShowAlert(jsonValue.getString("msg"));
				// Returns without calling onSdkInit at all.
				return;
			}
			JSONObject dataObject = jsonValue.getJSONObject("data");
			if(dataObject.has("qq"))
				qq = dataObject.getString("qq");
			if(dataObject.has("phone"))
				phone = dataObject.getString("phone");
			
			
			MGSDK.GetCallback().onSdkInit(ErrorCode.ERROR_CODE_SUCCEEDED);
			
		} catch (JSONException e) {
			e.printStackTrace();
			MGSDK.GetCallback().onSdkInit(ErrorCode.ERROR_CODE_INIT_FAILED);
		}
		
		// Runs after the catch as well, so a status of 1 with a broken data object reports failure
		// yet still stores empty strings.
		if (status == 1) {
			MGDatas.getInstance().setKeFuQQ(qq);
			MGDatas.getInstance().setKeFuPhone(phone);
			
		}

	}
}
