package com.longevitysoft.android.xml.plist.domain;

/**
 * Stand-in for the plist library: a value of a plist.
 */
public class PListObject {
}
