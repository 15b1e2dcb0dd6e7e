/*
 * Handles the reply to a bind request: a status of 1 turns the returned account into a UserInfo
 * stored in MGDatas and then finishes the current SDK activity. Any other status shows the
 * server's msg in an alert and stops.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class BindCallback extends HttpCallback {

	public BindCallback(String Url) {
		super(Url);
	}

	@Override
	public void doResponse(String Value) {
		String strUserName = "";
		String strPassword = "";
		String strAccountId = "";
		int status = 0;
		// Stays -1 when the reply's data carries no bindstatus field.
		int bindstatus= -1;

		try {
			JSONObject jsonValue = new JSONObject(Value);
			status = jsonValue.getInt("status");
			if(status != 1){
				Helper.ShowAlert(jsonValue.getString("msg"));
				return;
			}
			JSONObject dataObject = jsonValue.getJSONObject("data");
			// Every data field is optional, so a partial reply still stores a user that keeps the
			// empty-string defaults above.
			if (dataObject.has("uname"))
				strUserName = dataObject.getString("uname");
			if (dataObject.has("upwd"))
				strPassword = dataObject.getString("upwd");
			if (dataObject.has("account"))
				strAccountId = dataObject.getString("account");
			if (dataObject.has("bindstatus"))
				bindstatus = dataObject.getInt("bindstatus");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status == 1) {
			UserInfo ui = new UserInfo();
			ui.setFrom(UserType.UT_GARRIVO);
			ui.setLoginType(1);
			ui.setUserId(strAccountId);
			ui.setPassword(strPassword);
			ui.setUserName(strUserName);
			ui.setBindStatus(bindstatus);
			MGDatas.getInstance().addUserInfo(ui);
			MGSDK.GetCActivity().finish();
		}
	}

}
