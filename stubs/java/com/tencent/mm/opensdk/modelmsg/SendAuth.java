package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: an auth request.
 */
public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }
}
