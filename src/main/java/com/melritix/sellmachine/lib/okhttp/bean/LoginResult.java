/*
 * Holds a manager login: the inherited rspCode and rspMsg together with a login flag, a
 * customerId, an accout and a token, each readable and writable.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

/**
 * Manager login cached under OkHttpConfig.LOGIN.
 */
public class LoginResult extends BaseSellBean {
    /**
     * Defaults to false, and customerId to 0, when never set, so a fresh object answers isLogin
     * with false.
     */
    private boolean login;
    private int customerId;
    private String accout;
    private String token;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getAccout() {
        return accout;
    }

    public void setAccout(String accout) {
        this.accout = accout;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
