package org.garrivo.sdk;

/**
 * Where an account comes from: the SDK's own accounts or a third-party sign-in. The ordinal is
 * the type number that PluginAction.login takes.
 */
public enum UserType {
	UT_GARRIVO, UT_QQ, UT_WECHAT, UT_SINAWEIBO, UT_FACEBOOK, UT_GOOGLEPLUS
}
