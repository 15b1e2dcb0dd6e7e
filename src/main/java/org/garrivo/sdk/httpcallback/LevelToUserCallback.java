/*
 * Handles this reply the same way as a login. On status 1 it stores the returned account as a
 * UserInfo and finishes the current SDK activity. A non-1 status shows msg.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class LevelToUserCallback extends HttpCallback {

	public LevelToUserCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		String uname = "";
		String upwd = "";
		String accountid = "";
		int status = 0;
		int bindstatus = -1;
		
		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			// Read before the status check, so msg is required on success too.
			String msg = jsonValue.getString("msg");
			if(status != 1){
				Helper.ShowAlert(msg);
				return;
			}
			JSONObject dataObject = jsonValue.getJSONObject("data");
			// All four data fields are required. If one is missing, the exception is only logged,
			// and the status-1 branch below still stores a user with the values read so far.
			uname = dataObject.getString("uname");
			upwd = dataObject.getString("upwd");
			accountid = dataObject.getString("account");
			bindstatus = dataObject.getInt("bindstatus");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (status == 1) {
			UserInfo ui = new UserInfo();
			ui.setUserName(uname);
			ui.setPassword(upwd);
			ui.setUserId(accountid + "");			
			ui.setBindStatus(bindstatus);
			ui.setFrom(UserType.UT_GARRIVO);
			ui.setLoginType(1);
			MGDatas.getInstance().addUserInfo(ui);
			MGSDK.GetCActivity().finish();
		}

	}
}
