/*
 * Turns a successful login reply into a stored UserInfo and finishes the current SDK activity. A
 * reply whose status is not 1 shows the server's msg and returns.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class LoginCallback extends HttpCallback {

	public LoginCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		String strUserName = "";
		String strPassword = "";
		String strAccountId = "";
		int status = 0;
		int bindStatus = -1;
		// The default used when the data object has no status field of its own; that inner status
		// becomes the login type.
		int loginType = 1;

		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			if(status != 1){
				Helper.ShowAlert(jsonValue.getString("msg"));
				return;
			}
			JSONObject dataObject = jsonValue.getJSONObject("data");
			// Each data field is optional, so a partial reply still stores a user with the
			// defaults above.
			if (dataObject.has("uname"))
				strUserName = dataObject.getString("uname");
			if (dataObject.has("upwd"))
				strPassword = dataObject.getString("upwd");
			if (dataObject.has("account"))
				strAccountId = dataObject.getString("account");
			if (dataObject.has("bindstatus"))
				bindStatus = dataObject.getInt("bindstatus");
			if(dataObject.has("status"))
				loginType = dataObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Also runs when parsing fails after status was read as 1, using whatever fields were
		// read.
		if (status == 1) {
			UserInfo ui = new UserInfo();
			ui.setFrom(UserType.UT_GARRIVO);
			ui.setLoginType(loginType);
			ui.setUserId(strAccountId);
			ui.setPassword(strPassword);
			ui.setUserName(strUserName);
			ui.setBindStatus(bindStatus);
			MGDatas.getInstance().addUserInfo(ui);
			MGSDK.GetCActivity().finish();
		}
	}
}
