package com.melritix.sellmachine.lib.okhttp.bean;

/**
 * An answer that carries the user record (the WeChat landing and the register coupons): the same
 * PhoneUserInfo.PhoneUserInfoBean that a login caches under OkHttpConfig.USER_LOGIN.
 */
public class UserInfoBean extends PhoneUserInfo {
}
