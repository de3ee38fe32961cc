/*
 * Pairs an int type with a string result; the only constructor sets both, and the setters allow
 * later changes.
 */
package com.melritix.sellmachine.lib.okhttp.bean;

public class EventResult {

    private int type;
    /**
     * Accessors keep this spelling: getReuslt and setReuslt.
     */
    private String reuslt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReuslt() {
        return reuslt;
    }

    public void setReuslt(String reuslt) {
        this.reuslt = reuslt;
    }

    public EventResult(int type, String reuslt) {
        this.type = type;
        this.reuslt = reuslt;
    }
}
