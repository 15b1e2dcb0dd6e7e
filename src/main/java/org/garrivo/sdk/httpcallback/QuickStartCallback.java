/*
 * Handles the quick-start reply. On status 1 it stores a UserInfo with login type 2 and tells the
 * current LoginActivity that the quick start succeeded, instead of finishing it. A non-1 status
 * shows msg, and a parse failure is logged with nothing stored.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.NetActionCode;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;
import org.garrivo.sdk.activities.LoginActivity;

public class QuickStartCallback extends HttpCallback {

	public QuickStartCallback(String Url) {
		super(Url);
		// Replaces the Action_None set by the base constructor, so this request can be told apart
		// by its action code.
		setActionCode(NetActionCode.Action_QuickStart);
	}

	@Override
	public void doResponse(String Value) {
		String uname = "";
		String upwd = "";
		int status = 0;
		String strError = "";
		String accountId = "";
		// Nothing assigns this after 0, so the stored login time is always 0.
		long endTimes = 0;
		
		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			if(status != 1){
				strError = jsonValue.getString("msg");
				Helper.ShowAlert(strError);
				return;
			}
			JSONObject dataObject = jsonValue.getJSONObject("data");
			uname = dataObject.getString("uname");
			upwd = dataObject.getString("upwd");
			accountId = dataObject.getString("account") + "";
			// values are read only to require the fields in the response
			dataObject.getInt("status");
			dataObject.getInt("bindstatus");
			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		if (status == 1) {
			UserInfo ui = new UserInfo();
			ui.setPassword(upwd);
			ui.setUserName(uname);
			ui.setUserId(accountId);
			ui.setLoginType(2);
			ui.setFrom(UserType.UT_GARRIVO);
			ui.setLoginTime(endTimes);
			
			MGDatas.getInstance().addUserInfo(ui);
			
			// The current activity must be a LoginActivity, because only JSONException is caught.
			LoginActivity la = (LoginActivity)MGSDK.GetCActivity();
			la.PageQuickStartSucceeded();
		}

	}
}
