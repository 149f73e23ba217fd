/*
 * Shared constants: the state values passed with WeChat authorization, the result code for
 * returning from WeChat login, and the login-type strings that AndroidUtils.saveLoginType stores.
 */
package com.evdevo.mimilove.utils;

public class PaimingConstants {
	//微信授权state，区分个人登录与商家登录
	public static final String WECHAT_STATE_MY = "my";
	public static final String WECHAT_STATE_MER = "mer";
	//微信登录返回LoginActivity的resultCode
	public static final int WECHAT_LOGIN_BACK = 9001;
	//登录方式
	public static final String LOGINTYPE_WEIXIN_PERSON = "weixin_person";
	public static final String LOGINTYPE_WEIXIN_MER = "weixin_mer";
	public static final String LOGINTYPE_ACCOUNT_PERSON = "account_person";
	public static final String LOGINTYPE_ACCOUNT_MER = "account_mer";
}
