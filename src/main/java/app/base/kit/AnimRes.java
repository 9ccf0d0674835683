/*
 * Exposes the fragment_anim animation resource id as a constant.
 */
package app.base.kit;

import cn.voilet.musicplaypro.R;

public final class AnimRes {
    public static final int fragmentAnim = R.anim.fragment_anim;
}
