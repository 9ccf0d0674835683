/*
 * Holds three constant int arrays named primary, secondary and tertiary, with one, ten and six
 * entries.
 */
package com.fenvaro.musicplayer5;

public final class StyleableIds {
    /**
     * final fixes only the array reference, not the elements it holds.
     */
    public static final int[] primaryAttrs = {
            2130969728
    };
    public static final int[] secondaryAttrs = {
            2130968657,
            2130969329,
            2130969330,
            2130969331,
            2130969563,
            2130969565,
            2130969566,
            2130969679,
            2130969682,
            2130969690
    };
    public static final int[] tertiaryAttrs = {
            2130968912,
            2130968981,
            2130968988,
            2130969504,
            2130969519,
            2130969528

    };
}
