package com.applovin.sdk;

/**
 * Stand-in for AppLovin MAX: why the consent form couldn't be shown.
 */
public class AppLovinCmpError {

    private final int code;
    private final String message;

    AppLovinCmpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
