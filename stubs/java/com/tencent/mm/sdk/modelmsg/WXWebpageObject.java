package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (a sign-in, share and pay service): the web page a shared message
 * points to.
 */
public class WXWebpageObject {

    public String webpageUrl;
}
