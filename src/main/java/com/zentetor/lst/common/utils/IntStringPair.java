/*
 * Mutable int-string pair; UiData stores a view id with text or an image URL in it.
 */
package com.zentetor.lst.common.utils;

public class IntStringPair {
    public int intValue;
    public String strValue;

    public IntStringPair(int intValue, String strValue) {
        this.intValue = intValue;
        this.strValue = strValue;
    }
}
