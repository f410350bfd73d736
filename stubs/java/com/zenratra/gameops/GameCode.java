package com.zenratra.gameops;

/**
 * Stand-in for the redeem-code SDK: a code and its content.
 */
public class GameCode {

    private final String cdkey;
    private final String content;

    GameCode(String cdkey, String content) {
        this.cdkey = cdkey;
        this.content = content;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getContent() {
        return content;
    }
}
