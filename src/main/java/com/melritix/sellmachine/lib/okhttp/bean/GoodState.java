/*
 * Serializable holder of a state code, a slleCode string, a postiion and a pId, so instances can
 * go through Java serialization. A field never set stays at 0 or null.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

import java.io.Serializable;

public class GoodState implements Serializable {
    private int state;
    private String slleCode;
    private int postiion;
    private int pId;

    public int getPostiion() {
        return postiion;
    }

    public void setPostiion(int postiion) {
        this.postiion = postiion;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSlleCode() {
        return slleCode;
    }

    public void setSlleCode(String slleCode) {
        this.slleCode = slleCode;
    }

    /**
     * Accessor names follow the lowercase-first field pId, giving getpId and setpId.
     */
    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }
}
