/*
 * Mutable pair of two ints; UiData stores a view id with a visibility or background value in it.
 */
package com.zentetor.lst.common.utils;

public class IntIntPair {
    public int intValue;
    public int intValue1;

    public IntIntPair(int intValue, int intValue1) {
        this.intValue = intValue;
        this.intValue1 = intValue1;
    }
}
