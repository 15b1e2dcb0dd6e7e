/*
 * Holds one saved account, compares accounts by user id and source, and converts the saved fields
 * to a JSON string and back. nativeInfo and initFromNative use the same seven keys, so a string
 * written by one loads in the other.
 */
package org.garrivo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved account. Login type 2 is a guest, 1 a named account; bind status -1 is unbound. The
 * logged-in flag is not saved, so nobody is logged in after a restart.
 */
public class UserInfo {
	private String userId = "";
	private String userName = "";
	private String password = "";
	private UserType from = UserType.UT_GARRIVO;
	private int loginType = 1;
	private int bindStatus = -1;
	private long loginTime = 0;
	private boolean logined = false;

	public String getUserId(){ return userId; }
	public void setUserId(String userId){ this.userId = userId; }
	public String getUserName(){ return userName; }
	public void setUserName(String userName){ this.userName = userName; }
	public String getPassword(){ return password; }
	public void setPassword(String password){ this.password = password; }
	public UserType getFrom(){ return from; }
	public void setFrom(UserType from){ this.from = from; }
	public void setLoginType(int loginType){ this.loginType = loginType; }
	public int getBindStatus(){ return bindStatus; }
	public void setBindStatus(int bindStatus){ this.bindStatus = bindStatus; }
	public void setLoginTime(long loginTime){ this.loginTime = loginTime; }

	public boolean isGuest(){ return loginType == 2; }
	public boolean isLogined(){ return logined; }
	public void login(boolean logined){ this.logined = logined; }

	/**
	 * The same account: the same user id from the same source.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserInfo))
			return false;
		UserInfo other = (UserInfo) obj;
		return userId.equals(other.userId) && from == other.from;
	}

	@Override
	public int hashCode() {
		// Mixes exactly the two fields that equals compares, so accounts that are equal always get
		// the same hash.
		return userId.hashCode() * 31 + from.hashCode();
	}

	public String nativeInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("userid", userId);
		obj.put("username", userName);
		obj.put("password", password);
		// The source is stored by its constant name and read back with valueOf, so renaming a
		// UserType constant makes strings saved under the old name fail to load with
		// IllegalArgumentException.
		obj.put("from", from.name());
		obj.put("logintype", loginType);
		obj.put("bindstatus", bindStatus);
		obj.put("logintime", loginTime);
		return obj.toString();
	}

	/**
	 * Fields are overwritten in order, so a missing key throws JSONException after the earlier
	 * fields have already changed; the logged-in flag keeps its value.
	 */
	public void initFromNative(String str) throws JSONException {
		JSONObject obj = new JSONObject(str);
		userId = obj.getString("userid");
		userName = obj.getString("username");
		password = obj.getString("password");
		from = UserType.valueOf(obj.getString("from"));
		loginType = obj.getInt("logintype");
		bindStatus = obj.getInt("bindstatus");
		loginTime = obj.getLong("logintime");
	}
}
