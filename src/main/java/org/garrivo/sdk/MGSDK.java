/*
 * Static entry point that holds SDK-wide state: app id and key, device id, platform, channel,
 * language, sandbox flag, callback, two activities and a progress dialog. It also launches the
 * login, user-info and payment screens. SDKInit must run first, because it stores the host
 * activity that setLang, _UUID and every screen launch rely on. After that it sets the callback
 * and locale, loads configs, initializes the login and pay plugins, reads the device id,
 * initializes the data store and requests common info over the network. SetCActivity prepares a
 * hidden progress dialog that ShowProgress and HideProgress then toggle.
 */
package org.garrivo.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.activities.PayActivity;
import org.garrivo.sdk.activities.TopUserInfoAcitivty;
import org.garrivo.sdk.base.PayPluginAction;
import org.garrivo.sdk.base.PluginAction;

public class MGSDK {
	private static String AppId = "";//	应用ID
	private static String AppKey = "YOUR_APP_KEY";
	private static String UUID="";//广告号 或者 IMEI
	private static String Platform="";//设备类型   android  apple
	private static String Channel="";//渠道
	private static String m_lang = "en";
	private static MGCallback callback = null;
	private static ProgressDialog progressDialog = null;
	
	private static boolean m_sandbox = false;
	private static Activity sActivity = null;//当前活动
	protected static Activity cActivity = null;
	/**
	 * Returns 0 on success, or ERROR_CODE_INIT_FAILED when activity is null; the sandbox flag is
	 * stored before that check, so it is kept even on failure.
	 */
	public  static int SDKInit(Activity activity, MGCallback callback , String strLang,  boolean bSandbox) {
		sActivity = activity;
		m_sandbox=bSandbox;
		if (sActivity == null){
			return ErrorCode.ERROR_CODE_INIT_FAILED;
		}
		SDKSetCallback(callback);//设置回调
		// Must run before _UUID below, since the language decides which device id source is used.
		setLang(strLang); //设置语言
		Configs.loadConf();
		PluginAction.Init(activity);
		PayPluginAction.Init(activity, m_sandbox);
		UUID=_UUID(sActivity);
		MGDatas.getInstance().initAll();
		Net.getInstance().ActionSDKCommonInfo();
		return 0;
	}
	
	private static int SDKSetCallback(MGCallback callback) {
		MGSDK.callback = callback;
		return 0;
	}
	
	public static MGCallback GetCallback(){
		return callback;
	}
	
	
	public static void SetAppId(String id){
		AppId = id;
	}
	
	public static String AppId(){
		return AppId;
	}
	
	public static void SetAppKey(String key){
		AppKey = key;
	}
	
	public static String AppKey(){
		return AppKey;
	}
	
	/**
	 * 登录
	 */
	public static int SDKLogin() {
		Intent intent =new Intent();
		intent.setClass(sActivity, LoginActivity.class);
		System.out.println("SDKLogin");
		// Request code 0, so the login result arrives in the host activity's onActivityResult.
		sActivity.startActivityForResult(intent,0);
		return 0;
	}
	/**
	 * 渠道用户 用户接口
	 */
	public static int SDKShowTopInfo(){
		Intent intent =new Intent();
		
		intent.setClass(sActivity, TopUserInfoAcitivty.class);
		sActivity.startActivity(intent);
		return 0;
	}
	public static int SDKLogout() {
		UserInfo ui = MGDatas.getInstance().getCurUserInfo();
		// With no current user nothing is changed and the callback is not called, yet 0 is still
		// returned.
		if (ui != null) {
			ui.login(false);
			// The plugin to log out of is picked by the ordinal of the user's login source.
			PluginAction.logout(ui.getFrom().ordinal(), null);
			callback.onLogout();
		}
		return 0;
	}
	
	
	//获取语言
	public static String getLang(){
		return m_lang;
	}
	
	//设置语言，切换英文与中文
	public static void setLang(String strLang){
		m_lang = strLang;
		// strLang must be non-null; "EN" or "en" selects English, and every other value, e.g. "fr"
		// or "", selects Chinese.
		if(m_lang.equalsIgnoreCase("en")){
			Resources resources = sActivity.getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = Locale.ENGLISH;
			// Updates the host activity's shared Resources, so later string lookups through them
			// use the new locale.
			resources.updateConfiguration(config,dm);
			
		}
		else{
			Resources resources = sActivity.getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = Locale.CHINESE;
			resources.updateConfiguration(config,dm);
		}
	}
	/**
	 * Every argument, including the price, travels as a string under a fixed extra key, so the
	 * receiving screen must read the same key names.
	 */
	public static int SDKPay(String billNo,String productId,String nPrice,String cashType,String goodsName, String billInfo,String reserved,String notifyUrl ){
		Intent intent = new Intent();
		intent.putExtra("billno", billNo);
		intent.putExtra("productid", productId);
		intent.putExtra("price", nPrice);
		intent.putExtra("cashtype", cashType);
		intent.putExtra("goodsname", goodsName);
		intent.putExtra("bill_info", billInfo);
		intent.putExtra("reserved", reserved);
		intent.putExtra("notifyurl", notifyUrl);
		intent.setClass(sActivity, PayActivity.class);
		sActivity.startActivity(intent); 
		return 0;
	}
	
	/*
	 * 取设备ID
	 */
	private static String _UUID(Activity activity){
		String id;
		if(m_lang.equalsIgnoreCase("en"))
			id= PluginAction.getGaid();
		else{
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null device id into the text "null" rather than a null
			// reference.
			id=""+tm.getDeviceId();
		}
		return id;
	}
	/**
	 * 获得ID
	 */
	public static String UUID(){
		return UUID;
	}
	/**
	 * 获得Platform
	 */
	public static String getPlatform(){
		return Platform;
	}
	/**
	 * 设置Platform
	 */
	public static void SetPlatform(String platform){
		Platform=platform;
	}
	
	/**
	 * 获得Channel
	 */
	public static String getChannel(){
		return Channel;
	}
	/**
	 * 设置Channel
	 */
	public static void SetChannel(String channel){
		Channel=channel;
	}
	
	/**
	 * 获取当前activity
	 */
	public static  Activity getActivity(){
		return sActivity;
	}
	public static void SetCActivity(Activity activity){
		cActivity = activity;
		// Any earlier dialog is dismissed first, so at most one dialog is held at a time.
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
		if (cActivity!=null) {
			// Created and then hidden at once so ShowProgress can reveal it later; passing null
			// only clears the dialog.
			progressDialog = ProgressDialog.show(activity, "", "努力加载中...");
			progressDialog.hide();
		}
		
	}
	
	public static Activity GetCActivity(){
		return cActivity;
	}
	/**
	 * title is ignored; nothing happens until SetCActivity has created a dialog.
	 */
	public static void ShowProgress(String title,String msg){
		if (progressDialog!=null) {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
		
	}
	public static void HideProgress(){
		if (progressDialog!=null) {
			progressDialog.hide();
		}
	}
	
	
	public static void logEvent(String strAction, String strEvent){
		Net.getInstance().ActionLogEvent(strAction, strEvent);
	}
	
	public static boolean getSandbox(){
		return m_sandbox;
	}
}
