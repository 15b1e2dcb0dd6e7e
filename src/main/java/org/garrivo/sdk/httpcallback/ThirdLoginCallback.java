/*
 * Logs in through an external account. On status 1 it stores a UserInfo whose password is the id
 * given at construction and whose source is the given UserType. Its bind status is fixed at 1, and
 * the current SDK activity is then finished.
 */
package org.garrivo.sdk.httpcallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.garrivo.sdk.UserInfo;
import org.garrivo.sdk.UserType;

public class ThirdLoginCallback extends HttpCallback {
	private String m_thirdId;
	private UserType m_ut;
	public ThirdLoginCallback(String Url, String thirdId, UserType ut) {
		super(Url);
		m_thirdId = thirdId;
		m_ut = ut;
	}
	
	@Override
	public void doResponse(String Value) {
		System.out.println("doResponse " + Value);
		String userName;
		String userPwd;
		String userId;
		try {
			JSONObject resultObj = new JSONObject(Value);
			int state = resultObj.getInt("status");
			// msg is required even on success; without it the reply counts as a parse failure and
			// nothing is stored.
			String msg = resultObj.getString("msg");
			if(state != 1){
				Helper.ShowAlert(msg);
				return;
			}
			JSONObject dataObj = resultObj.getJSONObject("data");
			userName =  dataObj.getString("uname");
			userPwd =  m_thirdId;
			userId =  dataObj.getString("account");
			if(state != 1) return;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(userName);
		userInfo.setPassword(userPwd);
		userInfo.setUserId(userId);
		userInfo.setFrom(m_ut);
		userInfo.setLoginType(1);
		userInfo.setBindStatus(1);
		MGDatas.getInstance().addUserInfo(userInfo);
		MGSDK.GetCActivity().finish();
	}

}
