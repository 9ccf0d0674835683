/*
 * The dialog style's resource id as a plain int constant.
 */
package com.fenvaro.videoplayer;

/** The theme of the A-B repeat dialog. */
public final class PlayerStyles {
    public static final int abCycleDialogStyle = R.style.VideoABCycleDialog;
}
