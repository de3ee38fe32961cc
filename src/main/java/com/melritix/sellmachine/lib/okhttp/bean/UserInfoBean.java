package com.melritix.sellmachine.lib.okhttp.bean;

/**
 * An answer read only for its rspCode (the WeChat landing and the register coupons). The user
 * record itself is PhoneUserInfo.PhoneUserInfoBean, the one cached under OkHttpConfig.USER_LOGIN.
 */
public class UserInfoBean extends BaseSellBean {
}
