package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service): a shared message with a title,
 * a description and the web page it points to.
 */
public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
