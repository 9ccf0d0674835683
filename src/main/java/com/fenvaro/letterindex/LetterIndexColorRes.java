/*
 * Holds the resource id the index view falls back to for its highlight color.
 */
package com.fenvaro.letterindex;

public final class LetterIndexColorRes {
    public static final int defaultActiveColor = 2131099714;
}
