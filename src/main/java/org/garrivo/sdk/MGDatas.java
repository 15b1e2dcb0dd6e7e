/*
 * Keeps the list of known accounts, oldest first, and saves it as a JSON array under
 * "UserInfoList" in MGDatabaseTool's default file. initAll loads that array. addUserInfo is the
 * login path: it logs out the current account, fires MGCallback events, appends the new account
 * and saves.
 */
package org.garrivo.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.garrivo.sdk.base.PluginAction;

public class MGDatas {
	private static MGDatas _instance = null;

	public static MGDatas getInstance() {
		if (_instance == null) {
			_instance = new MGDatas();
		}
		return _instance;
	}

	private MGDatas() {

	}

	/**
	 * Call this before reading the list, because it discards what is in memory and reloads it from
	 * storage.
	 */
	public void initAll() {
		initWithNativeUserInfoList();
	}

	private List<UserInfo> mUserInfoList = new ArrayList<UserInfo>();

	
	/**
	 * The last entry is the account added most recently. Returns null on an empty list.
	 */
	public UserInfo getLastUserInfo(){
		UserInfo userInfo = null;
		int size = mUserInfoList.size();
		if(size > 0){
			userInfo = mUserInfoList.get(size-1);
		}
		return userInfo;
	}
	
	public UserInfo getCurUserInfo() {
		UserInfo userInfo = null;
		int size = mUserInfoList.size();
		for (int i = 0; i < size; i++) {
			UserInfo info = mUserInfoList.get(i);
			if (info.isLogined()) {
				userInfo = info;
				break;
			}
		}
		return userInfo;
	}

	/**
	 * Returns the live list, so caller changes stay in memory but are saved only by the next
	 * addUserInfo.
	 */
	public List<UserInfo> getUserInfoList() {
		return mUserInfoList;
	}

	public List<UserInfo> getUserInfoListOrder() {
		List<UserInfo> list = new ArrayList<UserInfo>();
		int size = mUserInfoList.size();
		for (int i = size - 1; i >= 0; i--) {
			list.add(mUserInfoList.get(i));
		}
		return list;
	}

	/**
	 * Example: with [A, B] and B logged in, adding A2 equal to A removes A, logs B out with
	 * onLogout, fires onLogin, appends A2 to give [B, A2], saves and shows the tip. Only the first
	 * equal entry is removed.
	 */
	public void addUserInfo(UserInfo newUserInfo) {
		int size = mUserInfoList.size();
		for (int i = 0; i < size; i++) {
			UserInfo info = mUserInfoList.get(i);
			if (info.equals(newUserInfo)) {
				System.err.println("delete:" + info.getUserId() + "  from:"
						+ info.getFrom());
				mUserInfoList.remove(i);
				break;
			}
		}

		UserInfo ui = getCurUserInfo();
		if (ui != null) {
			ui.login(false);
			MGSDK.GetCallback().onLogout();
		}

		size = mUserInfoList.size();
		System.err.println("UserList:" + size);
		newUserInfo.login(true);

		// onLogin fires before the append, so the new account is not yet in the list during the
		// callback.
		MGSDK.GetCallback().onLogin(ErrorCode.ERROR_CODE_SUCCEEDED, newUserInfo.getUserId());
		mUserInfoList.add(newUserInfo);
		PluginAction.logEventByAppsFlyer("login", "");

		nativeUserInfoList();
		
		Helper.ShowTips(String.format(MGSDK.getActivity().getString(R.string.lblLoginSucc), newUserInfo.getUserName()));
	}

	private void nativeUserInfoList() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < mUserInfoList.size(); i++) {
			UserInfo userInfo = mUserInfoList.get(i);
			try {
				array.put(i, userInfo.nativeInfo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new MGDatabaseTool().setStringForKey("UserInfoList", array.toString());
	}

	private void initWithNativeUserInfoList() {
		mUserInfoList.clear();
		String userInfoListStr = new MGDatabaseTool().getStringForKey("UserInfoList", "");
		// An empty string is the default for a missing key and means nothing was saved. A JSON
		// error stops loading but keeps the entries read before it.
		if (!userInfoListStr.equals("")) {
			try {
				JSONArray array = new JSONArray(userInfoListStr);
				for (int i = 0; i < array.length(); i++) {
					String objStr = array.getString(i);
					UserInfo userInfo = new UserInfo();
					userInfo.initFromNative(objStr);
					mUserInfoList.add(userInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * These fields are kept in memory only and are never written to storage.
	 */
	private String phoneMail = "";
	public void setRegisterPhoneMail(String phoneMail){ this.phoneMail = phoneMail;}
	public String getRegisterPhoneMail(){ return phoneMail; }
	
	private String kefuQQ = "";
	public void setKeFuQQ(String qq){ this.kefuQQ = qq;}
	public String getKeFuQQ(){ return this.kefuQQ; }
	
	private String kefuPhone = "";
	public void setKeFuPhone(String phone){kefuPhone = phone;}
	public String getKeFuPhone(){ return this.kefuPhone; }

	private String forgetBindPhoneMail = "";
	public void setForgetBindPhoneMail(String phoneMail){forgetBindPhoneMail = phoneMail;}
	public String getForgetBindPhoneMail(){ return this.forgetBindPhoneMail; }
}
