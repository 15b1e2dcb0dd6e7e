/*
 * Builds signed form requests for the SDK's account, payment and event-log servers and sends them
 * asynchronously with OkHttp. Each public Action method starts from the shared parameters of
 * createArgMap and adds its own. It then passes the map through ProcessUrl, which yields a URL
 * with a query string and a sign, and through SendUrl, which splits that URL back into an endpoint
 * and a form body and enqueues it. Responses are handled only by the HttpCallback subclass each
 * method creates, often given the URL and the request's own data. All requests share the single
 * instance and its one OkHttpClient.
 */
package org.garrivo.sdk;

import android.net.Uri;
import android.os.Build;

import com.garrivo.sdk.util.Base64;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.httpcallback.BindCallback;
import org.garrivo.sdk.httpcallback.ForgetPasswordCallback;
import org.garrivo.sdk.httpcallback.ForgetPasswordCodeCallback;
import org.garrivo.sdk.httpcallback.GetBillNoCallback;
import org.garrivo.sdk.httpcallback.GetBindCodeCallback;
import org.garrivo.sdk.httpcallback.GetPayTypesCallback;
import org.garrivo.sdk.httpcallback.GetPhoneMailCallback;
import org.garrivo.sdk.httpcallback.GetUsernameCallback;
import org.garrivo.sdk.httpcallback.HttpCallback;
import org.garrivo.sdk.httpcallback.LevelToUserCallback;
import org.garrivo.sdk.httpcallback.LogEventCallback;
import org.garrivo.sdk.httpcallback.LoginCallback;
import org.garrivo.sdk.httpcallback.PhoneRegisterCallback;
import org.garrivo.sdk.httpcallback.PostPaylCallback;
import org.garrivo.sdk.httpcallback.QuickStartCallback;
import org.garrivo.sdk.httpcallback.RegisterGetPhoneCodeCallback;
import org.garrivo.sdk.httpcallback.SDKCommonInfoCallback;
import org.garrivo.sdk.httpcallback.TestNetCallback;
import org.garrivo.sdk.httpcallback.ThirdLoginCallback;
import org.garrivo.sdk.httpcallback.UserRegisterCallback;
import org.garrivo.sdk.httpcallback.WxPrepayIdCallback;
import org.garrivo.sdk.httpcallback.WxTokenCallback;

/**
 * Singleton request builder; every Action method returns at once, and any outcome reaches the
 * caller only through the callback it created.
 */
public class Net {
	/**
	 * Created lazily by the first getInstance call and then reused, so every request goes through
	 * the same client.
	 */
	private static Net _instance = null;
	/**
	 * Built once in the constructor; every request made by this class runs on it, so all requests
	 * share its timeouts and connection pool.
	 */
	private OkHttpClient client = null;

	/**
	 * Returns the one instance, creating it on the first call; the Action methods also call this
	 * instead of using this, which reaches the same object.
	 */
	public static Net getInstance() {
		if (_instance == null) {
			_instance = new Net();
		}
		return _instance;
	}

	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private Net() {
		
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// A connection attempt fails after 15 seconds, and a read fails after 20 seconds without
		// data; the callback then gets the failure.
		builder.connectTimeout(15L, TimeUnit.SECONDS)//设置超时间的时间
		.readTimeout(20L, TimeUnit.SECONDS)   //设置读取时间
		;  
		client = builder.build();  
	}

	/**
	 * Returns a new mutable map on each call, so callers can add or overwrite keys without
	 * affecting other requests; these five keys mean every map that ProcessUrl gets is non-empty.
	 */
	public Map<String, String> createArgMap() {
		Map<String, String> argMap = new HashMap<String, String>();
		argMap.put("appid", MGSDK.AppId());
		argMap.put("platform", MGSDK.getPlatform());
		argMap.put("channel", MGSDK.getChannel());
		argMap.put("uuid", MGSDK.UUID());
		argMap.put("lang", MGSDK.getLang());
		return argMap;
	}

	// Posts the query part as a form, so that passwords and other values stay out of the URL.
	private void SendUrl(String rawUrl, HttpCallback callback) throws IOException {
		// The URL must contain '?', since an index of -1 would make substring throw; ProcessUrl
		// output always has one when the map is non-empty.
		int query = rawUrl.indexOf('?');
		Request request = new Request.Builder()
                .url(rawUrl.substring(0, query))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), rawUrl.substring(query + 1)))
                .build();
		// Asynchronous: this returns before any network work, and the response or failure arrives
		// on the callback on an OkHttp thread.
		client.newCall(request).enqueue(callback);
	}

	// Builds the query string from the sorted keys, each value URL-encoded, and appends an MD5 sign of the
	// values as they are plus the app key.
	private String ProcessUrl(String url, Map<String, String> args) {
		String finalUrl = url;
		String argsStr = "";
		String formd5 = "";
		int count = 0;
		Object[] keys = args.keySet().toArray();
		// Keys are sorted in natural String order, which is case-sensitive, so the order of values
		// in the sign is fixed no matter what order the HashMap iterates in.
		Arrays.sort(keys);
		for (Object _key : keys) {
			// The trimmed key is used for the lookup, so keys must already have no surrounding
			// spaces; a null value would throw at trim.
			String key = ((String) _key).trim();
			String value = args.get(key).trim();
			String argStr = "";
			// Only the first pair gets '?'. For appid=A, channel=C, lang=L, platform=P and uuid=U
			// the result is ?appid=A&channel=C&lang=L&platform=P&uuid=U.
			if (count == 0) {
				argStr += "?" + key + "=" + Uri.encode(value);
			} else {
				argStr += "&" + key + "=" + Uri.encode(value);
			}
			argsStr += argStr;
			// Values are joined with no separator and without encoding. In the example above the
			// sign input is ACLPU followed by the app key, and a value "a b" is sent as a%20b but
			// signed as "a b".
			formd5 += value;
			count += 1;
		}

		finalUrl += argsStr;
		formd5 += MGSDK.AppKey();
		// Always appended with '&', which relies on at least one argument having added the '?'.
		finalUrl += "&sign=" + Helper.MD5(formd5);

		return finalUrl;
	}

	public void ActionSDKCommonInfo() {
		Map<String, String> args = Net.getInstance().createArgMap();
		String url = Configs.ServerUrl + Configs.ActionCommonInfo;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new SDKCommonInfoCallback(url));
		} catch (IOException e) {
			System.out.println("ActionSDKCommonInfo exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionQuickStart() {
		Map<String, String> args = Net.getInstance().createArgMap();
		String url = Configs.ServerUrl + Configs.ActionQuickStart;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new QuickStartCallback(url));
		} catch (IOException e) {
			System.out.println("ActionQuickStart exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionGuestLogin(String username, String password) {
		// Status 2 marks a guest login; it is the only difference from ActionUserLogin, which
		// sends 1.
		ActionLogin(username, password, 2);
	}

	public void ActionUserRegister(String userId, String pwd) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("uname", userId);
		args.put("upwd", pwd);
		String url = Configs.ServerUrl + Configs.ActionUserRegister;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new UserRegisterCallback(url));
		} catch (IOException e) {
			System.out.println("ActionUserRegister exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionUserLogin(String username, String password) {
		ActionLogin(username, password, 1);
	}

	/**
	 * The status number is sent as its decimal string, so 1 becomes "1".
	 */
	public void ActionLogin(String username, String password, int status) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("uname", username);
		args.put("upwd", password);
		args.put("status", "" + status);
		String url = Configs.ServerUrl + Configs.ActionLogin;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new LoginCallback(url));
		} catch (IOException e) {
			System.out.println("ActionLogin exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sends both the previous name (uname) and the new name (username), together with the new
	 * password for the account given by userId.
	 */
	public void ActionLevelToUser(String userId, String preUsername,
			String userName, String userPassword) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("account", userId);
		args.put("uname", preUsername);
		args.put("username", userName);
		args.put("upwd", userPassword);
		String url = Configs.ServerUrl + Configs.ActionLevelToUser;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new LevelToUserCallback(url));
		} catch (IOException e) {
			System.out.println("ActionLevelToUser exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void actionNetRegisterGetPhoneCode(String phoneNumber) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneNumber);
		// The reg, bind and fpwd requests all go to ActionGetCode; the opname value selects the
		// purpose and each uses its own callback.
		args.put("opname", "reg");
		String url = Configs.ServerUrl + Configs.ActionGetCode;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new RegisterGetPhoneCodeCallback(url));
		} catch (IOException e) {
			System.out.println("actionNetRegisterGetPhoneCode exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void actionNetTest(String phoneNumber) {
		Map<String, String> args = Net.getInstance().createArgMap();
		// Sends only the common arguments and a fixed delay of "5"; the phoneNumber argument is
		// not part of the request.
		args.put("delay", "5");
		String url = Configs.ServerUrl + Configs.ActionTest;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new TestNetCallback(url));
		} catch (IOException e) {
			System.out.println("actionNetTest exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void actionPhoneRegister(String phoneNumber, String pwd,
			String code) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneNumber);
		args.put("upwd", pwd);
		args.put("code", code);
		String url = Configs.ServerUrl + Configs.ActionPhoneRegister;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new PhoneRegisterCallback(url));
		} catch (IOException e) {
			System.out.println("actionPhoneRegister exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionGetBindCode(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		args.put("opname", "bind");
		String url = Configs.ServerUrl + Configs.ActionGetCode;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new GetBindCodeCallback(url));
		} catch (IOException e) {
			System.out.println("ActionGetBindCode exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void actionNetBind(String phoneMail, String codeString) {
		// The bind request uses the credentials of the last stored user, so one must exist; a null
		// result would throw at getUserName.
		UserInfo userInfo = MGDatas.getInstance().getLastUserInfo();
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("uname", userInfo.getUserName());
		args.put("upwd", userInfo.getPassword());
		args.put("code", codeString);
		args.put("phonemail", phoneMail);
		// opname is repeated here alongside the code that the bind-code request asked for.
		args.put("opname", "bind");
		String url = Configs.ServerUrl + Configs.ActionBind;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new BindCallback(url));
		} catch (IOException e) {
			System.out.println("actionNetBind exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionGetForgetPasswordCode(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		args.put("opname", "fpwd");
		String url = Configs.ServerUrl + Configs.ActionGetCode;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new ForgetPasswordCodeCallback(url));
		} catch (IOException e) {
			System.out.println("ActionGetForgetPasswordCode exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionForgetPassword(String phoneMail, String newPassword,
			String code) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		args.put("upwd", newPassword);
		args.put("code", code);
		args.put("opname", "fpwd");
		String url = Configs.ServerUrl + Configs.ActionForgetPassword;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new ForgetPasswordCallback(url));
		} catch (IOException e) {
			System.out.println("ActionForgetPassword exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionForgetPasswordMakesurePhoneMail(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		String url = Configs.ServerUrl + Configs.ActionGetPhoneMail;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new GetPhoneMailCallback(url));
		} catch (IOException e) {
			System.out.println("ActionForgetPasswordMakesurePhoneMail exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionNetGetUsername(String phoneMail) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("phonemail", phoneMail);
		String url = Configs.ServerUrl + Configs.ActionGetUsername;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new GetUsernameCallback(url));
		} catch (IOException e) {
			System.out.println("ActionNetGetUsername exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Matches case-insensitively; every branch assigns a value, so any string outside the four
	 * named ones, "google" included, maps to UT_GOOGLEPLUS, and a null string throws.
	 */
	private UserType getUserType(String loginType) {
		UserType ut = UserType.UT_GARRIVO;
		if (loginType.equalsIgnoreCase("qq")) {
			ut = UserType.UT_QQ;
		} else if (loginType.equalsIgnoreCase("wechat")) {
			ut = UserType.UT_WECHAT;
		} else if (loginType.equalsIgnoreCase("weibo")) {
			ut = UserType.UT_SINAWEIBO;
		} else if (loginType.equalsIgnoreCase("fb")) {
			ut = UserType.UT_FACEBOOK;
		} else {
			ut = UserType.UT_GOOGLEPLUS;
		}

		return ut;
	}

	public void ActionThirdLogin(String userId, String loginType) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("token", userId);
		args.put("type", loginType);
		// Seconds since the epoch: 1234567 ms becomes "1234".
		args.put("time", Long.toString((new Date()).getTime() / 1000));
		// Overwrites the lang that createArgMap set, so this request always sends "en".
		args.put("lang", "en");
		String url = Configs.ServerUrl + Configs.ActionThirdLogin;
		url = ProcessUrl(url, args);
		try {
			// The callback gets the token and its type so it can record which third-party account
			// logged in.
			SendUrl(url, new ThirdLoginCallback(url, userId, getUserType(loginType)));
		} catch (IOException e) {
			System.out.println("ActionThirdLogin exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of the String overload for the four named types; the default, which also covers
	 * UT_GARRIVO and UT_GOOGLEPLUS, yields "google". For example "fb" maps to UT_FACEBOOK and back
	 * to "fb".
	 */
	public String getUserType(UserType ut) {
		String strRet = "";
		switch (ut) {
		case UT_QQ:
			strRet = "qq";
			break;
		case UT_WECHAT:
			strRet = "wechat";
			break;
		case UT_SINAWEIBO:
			strRet = "weibo";
			break;
		case UT_FACEBOOK:
			strRet = "fb";
			break;

		default:
			strRet = "google";
			break;
		}
		return strRet;
	}

	public void ActionGetPayTypes(String userId, String strPayFlag) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("account", userId);
		// The pay flag is sent under the key "extends".
		args.put("extends", strPayFlag);
		String url = Configs.ServerUrl + Configs.ActionGetPayType;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new GetPayTypesCallback(url));
		} catch (IOException e) {
			System.out.println("ActionGetPayTypes exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionGetBillNo(JSONObject jsonObj, String userId) {
		Map<String, String> args = Net.getInstance().createArgMap();
		// Renames the order JSON fields to the server's keys. If any field is missing, the puts
		// after it are skipped, but the request is still signed and sent with the keys already
		// added.
		try {
			args.put("account", userId);
			args.put("trade_no", jsonObj.getString("tradeno"));
			args.put("trade_type", "app");
			args.put("payment_type", jsonObj.getString("paytype"));
			args.put("product_id", jsonObj.getString("productid"));
			args.put("total_fee", jsonObj.getString("price"));
			args.put("cash_type", jsonObj.getString("cashtype"));
			args.put("bill_info", jsonObj.getString("bill_info"));
			args.put("notify_url", jsonObj.getString("notifyurl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Configs.ServerUrl + Configs.ActionGetBillNo;
		url = ProcessUrl(url, args);
		try {
			// The callback gets the original order JSON, not the server parameters.
			SendUrl(url, new GetBillNoCallback(url, jsonObj));
		} catch (IOException e) {
			System.out.println("ActionGetBillNo exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionPostGpPay(String purchaseInfo, String gpInfo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		try {
			JSONObject joPurchase = new JSONObject(purchaseInfo);
			// developerPayload is itself a JSON string that must hold the billno; if either parse
			// fails, the JSONException skips the whole send.
			JSONObject joData = new JSONObject(joPurchase.getString("developerPayload"));
			args.put("billno", joData.getString("billno"));

			JSONObject jo = new JSONObject();
			jo.put("data", purchaseInfo);
			// The info string is turned into bytes with the default charset and Base64-encoded,
			// then wrapped with the raw purchase JSON into one JSON string sent as billinfo.
			jo.put("datasign",
					Base64.encode(gpInfo.getBytes()));
			System.out.println("ActionPostGpPay " + jo.toString());
			args.put("billinfo", jo.toString());
			String url = Configs.ServerUrl
					+ Configs.ActionPostGpPay;
			url = ProcessUrl(url, args);
			try {
				SendUrl(url, new PostPaylCallback(url, joData));
			} catch (IOException e) {
				System.out.println("ActionPostGpPay exception " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void ActionPostPayPal(String paymentInfo, String paypalInfo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		try {
			JSONObject joItems = new JSONObject(paymentInfo);
			String strBillNo = joItems.getString("billno");
			args.put("billno", strBillNo);
			// The info string is sent unchanged; only the billno is taken from paymentInfo, and a
			// parse failure there means no request is sent.
			args.put("billinfo", paypalInfo);
			String url = Configs.ServerUrl + Configs.ActionPostPayPal;
			url = ProcessUrl(url, args);
			try {
				SendUrl(url, new PostPaylCallback(url, joItems));
			} catch (IOException e) {
				System.out.println("ActionPostPayPal exception " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void ActionSwitchUser(
			UserInfo userInfo) {
		UserInfo curUser = MGDatas.getInstance().getCurUserInfo();
		// Switching to the user already current does nothing; a null current user always leads to
		// a new login.
		if (curUser != null && curUser.equals(userInfo))
			return;
		boolean isMoby = false;
		if (userInfo.getFrom() == UserType.UT_GARRIVO) {
			isMoby = true;
		}
		if (isMoby) {
			// Own accounts log in again with the stored name and password, as a guest (status 2)
			// or as a registered user (status 1).
			if (userInfo.isGuest()) {
				Net.getInstance().ActionGuestLogin(userInfo.getUserName(), userInfo.getPassword());
			} else {
				Net.getInstance().ActionUserLogin(userInfo.getUserName(), userInfo.getPassword());
			}
		} else {
			// For third-party accounts the stored password field is what is sent as the token,
			// with the type string made from getFrom.
			String strLoginType = getUserType(userInfo.getFrom());
			Net.getInstance().ActionThirdLogin(userInfo.getPassword(), strLoginType);
		}

	}

	public void ActionWechatToken(String wxCode) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("wxcode", wxCode);
		String url = Configs.ServerUrl + Configs.ActionWxToken;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new WxTokenCallback(url));
		} catch (IOException e) {
			System.out.println("ActionWechatToken exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void ActionWxPrePayId(JSONObject jsonObj, String strBillNo) {
		Map<String, String> args = Net.getInstance().createArgMap();
		args.put("billinfo", strBillNo);
		try {
			// price must be a JSON integer, formatted in decimal so that 600 becomes "600"; a
			// failed read skips the rest of the puts, but the request is still sent.
			args.put("total_fee", String.format("%d", jsonObj.getInt("price")));
			// The bill number goes in both billinfo and out_trade_no.
			args.put("out_trade_no", strBillNo);
			args.put("trade_type", "APP");
			args.put("body", jsonObj.getString("goodsname"));
			args.put("package", "Sign=WXPay");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Configs.ServerUrl + Configs.ActionWxPrepayId;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new WxPrepayIdCallback(url, jsonObj));
		} catch (IOException e) {
			System.out.println("ActionWxPrePayId exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	/**
	 * The only request sent to Configs.logServerUrl rather than Configs.ServerUrl; it carries
	 * device identifiers along with the action and remark.
	 */
	public void ActionLogEvent(String strAction, String strEvent) {
		Map<String, String> args = Net.getInstance().createArgMap();
		String osString = "android";
		String strIdfv = Helper.getAndroidId();
		String strFlyerId = PluginAction.getFlyerId();
		String strImei = Helper.getIMei();
		args.put("action", strAction);
		args.put("os", osString);
		args.put("device", Build.MODEL);
		args.put("remark", strEvent);
		// Event time in whole seconds since the epoch, made the same way as in ActionThirdLogin.
		args.put("addtime", Long.toString((new Date()).getTime() / 1000));
		args.put("idfv", strIdfv);
		args.put("flyerid", strFlyerId);
		args.put("imei", strImei);
		// Replaces the common lang with "en", as ActionThirdLogin does.
		args.put("lang", "en");
		// Prints the unsigned arguments to standard output before the sign is added.
		System.out.println("logEvent " + args.toString());
		String url = Configs.logServerUrl + Configs.ActionLogEvent;
		url = ProcessUrl(url, args);
		try {
			SendUrl(url, new LogEventCallback(url));
		} catch (IOException e) {
			System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
