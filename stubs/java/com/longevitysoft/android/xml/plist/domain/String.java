package com.longevitysoft.android.xml.plist.domain;

/**
 * Stand-in for the plist library: a scalar value (string, integer, real, date or boolean) as text.
 */
public class String extends PListObject {

    private java.lang.String value;

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }
}
