package com.tencent.connect.common;

/**
 * Stand-in for the QQ SDK: its activity request codes.
 */
public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10100;
}
