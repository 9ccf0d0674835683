/*
 * Attribute ids and their indexes, which the index view reads for its three colors.
 */
package com.fenvaro.letterindex;

public final class LetterIndexStyleable {
    public static final int[] attrs = {2130969218, 2130969219, 2130969220};
    public static final int backgroundColor = 0;
    public static final int activeColor = 1;
    public static final int inactiveColor = 2;
}
