/*
 * Maps the visualizer's texts to the app's string resource ids: the permission dialog's title,
 * message and confirm label, the menu hint, the landscape and portrait rotation labels and the
 * no-options label.
 */
package com.fenvaro.visualizerlib;

import cn.voilet.musicplaypro.R;

public final class StringIds {
    public static final int permissionTitle = R.string.visualizer_permission_title;
    public static final int permissionMessage = R.string.visualizer_permission_message;
    public static final int permissionConfirm = R.string.visualizer_permission_confirm;
    public static final int showMenuMessage = R.string.visualizer_show_menu;
    public static final int rotationLandscapeLabel = R.string.visualizer_rotation_landscape;
    public static final int rotationPortraitLabel = R.string.visualizer_rotation_portrait;
    public static final int noOptionsLabel = R.string.visualizer_no_options;

    private StringIds() {
    }
}
