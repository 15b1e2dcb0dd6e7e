/*
 * Holds the SDK's endpoint paths, server URLs, user-id length bounds and version string as static
 * fields. The action constants are relative paths. loadConf replaces ServerUrl, logServerUrl and
 * m_sdkVersion from string resources of MGSDK's activity, so it must run after that activity is
 * set and before any of the three is read.
 */
package org.garrivo.sdk;

public class Configs {
    public final static String ActionQuickStart = "user/guest";
    public final static String ActionLogin = "user/login";
    public final static String ActionForgetPassword = "user/forgetpwd";
    public final static String ActionUserRegister = "user/register";
    public final static String ActionGetUsername = "user/getuname";
    public final static String ActionThirdLogin = "user/third";
    public final static String ActionBind = "user/bindphonemail";
    public final static String ActionLevelToUser = "user/bind";
    public final static String ActionGetCode = "user/getcode";
    public final static String ActionGetPhoneMail = "user/getphonemail";
    public final static String ActionTest = "user/test";
    public final static String ActionGetPhoneCode = "user/sendsms";
    public final static String ActionPhoneRegister = "user/regbycode";
    public final static String ActionLogEvent = "api/pointlog";

    public final static String ActionGetPayType = "pay/paytype";
    public final static String ActionGetBillNo = "pay/getbillno";
    public final static String ActionPostGpPay = "deliver/notify/googleAndroidPay";
    public final static String ActionPostPayPal = "deliver/notify/paypalAndroidPay";

    public final static String ActionWxToken = "user/wxtoken";
    public final static String ActionWxPrepayId = "order/getorder/weipay";

    public final static String ActionCommonInfo = "commoninfo/clientmsg";

    /**
     * This value holds only until loadConf runs, because every branch of loadConf overwrites it.
     */
    public static String ServerUrl = "http://test-passport.gamesdk.example/V1";
    public static String logServerUrl = "";
    // login check
    public static final String testTag = "";
    /**
     * Helper builds its input regex from these two as inclusive bounds, so ids and passwords of 6
     * to 20 characters pass.
     */
    public static final int UserIdMaxLength = 20;
    public static final int UserIdMinLength = 6;
    public static String m_sdkVersion = "1.0";

    public static void loadConf() {
        // Sandbox takes priority over language, so with sandbox on and language "en" the dev URLs
        // are still chosen. The language test ignores case, so "EN" also picks the English pair.
        // getLang() is dereferenced here, so it must not return null.
        if (MGSDK.getSandbox()){
            ServerUrl = MGSDK.getActivity().getString(R.string.mgUrl_dev);
            logServerUrl = MGSDK.getActivity().getString(R.string.mgPointUrl_dev);
        }else if (MGSDK.getLang().equalsIgnoreCase("en")) {
            ServerUrl = MGSDK.getActivity().getString(R.string.mgsdkurl_en);
            logServerUrl = MGSDK.getActivity().getString(R.string.mgPointUrl_en);
        } else {
            ServerUrl = MGSDK.getActivity().getString(R.string.mgsdkurl_cn);
            logServerUrl = MGSDK.getActivity().getString(R.string.mgPointUrl_cn);
        }
        // This is read after the branch, so the version comes from the same resource in every
        // mode.
        m_sdkVersion = MGSDK.getActivity().getString(R.string.SDKVersion);
    }
}
