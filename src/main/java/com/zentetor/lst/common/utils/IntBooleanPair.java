/*
 * Mutable pair of an int and a boolean with public fields that callers read and write directly.
 */
package com.zentetor.lst.common.utils;

public class IntBooleanPair {
    public int intValue;
    public boolean booleanValue;

    public IntBooleanPair(int intValue, boolean booleanValue) {
        this.intValue = intValue;
        this.booleanValue = booleanValue;
    }
}
