/*
 * Completes username registration. On status 1 it stores the new account in MGDatas. When the
 * reply's bindstatus is -1, it asks the current LoginActivity to start binding; the activity
 * itself is not finished here.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.activities.LoginActivity;

public class UserRegisterCallback extends HttpCallback {

	public UserRegisterCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		int status = 0;
		int bindstatus= -1;
		// Read as an integer and stored as its string form; for example, 57 becomes "57".
		int accountid = 0;
		String uname = "";
		String upwd = "";
		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			if(status != 1){
				Helper.ShowAlert(jsonValue.getString("msg"));
				return;
			}
			JSONObject dataObject = jsonValue.getJSONObject("data");
			uname = dataObject.getString("uname");
			upwd = dataObject.getString("upwd");
			accountid = dataObject.getInt("account");
			bindstatus = dataObject.getInt("bindstatus");
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure returns here, so no user with partial defaults is stored.
			return;
		}

		if (status == 1) {
			UserInfo ui = new UserInfo();
			ui.setUserName(uname);
			ui.setPassword(upwd);
			ui.setUserId("" + accountid);
			ui.setFrom(UserType.UT_GARRIVO);
			ui.setLoginType(1);
			ui.setBindStatus(bindstatus);
			MGDatas.getInstance().addUserInfo(ui);
			if(bindstatus == -1)
			{
				((LoginActivity)MGSDK.GetCActivity()).actionNeedBind(null);
			}
		}
		
	}
}
