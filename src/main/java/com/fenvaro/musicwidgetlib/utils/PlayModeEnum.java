/*
 * Pairs each of six play modes with a numeric code, 1 to 6 in declaration order, and the drawable
 * shown for it. getCode and getRes return those two values.
 */
package com.fenvaro.musicwidgetlib.utils;

import com.fenvaro.musicwidgetlib.R;

/**
 * <pre>
 *     desc   : 获取music的播放状态
 * </pre>
 */

public enum PlayModeEnum {

    /*************************
     * 播放模式
     ***/
    /**
     * 未重复循环，列表循环
     */
    NoReapeatAndNoShuffle(1, R.drawable.ic_play_mode_no_repeat),
    /**
     * 未重复循环，乱序循环
     */
    NoReapeatAndShuffle(2, R.drawable.ic_play_mode_shuffle),
    /**
     * 列表循环
     */
    ReapeatAndNoShuffle(3, R.drawable.ic_play_mode_repeat),
    /**
     * 单曲循环
     */
    ReapeatOneAndNoShuffle(4, R.drawable.ic_play_mode_one),
    
    /**
     * 全部循环，乱序播放
     */
    ReapeatAllAndShuffle(5, R.drawable.ic_play_mode_shuffle_all),
    
    /**
     * 派对模式
     */

    PPARTYSHUFFLE(6, R.drawable.ic_play_mode_party);

    /**
     * Nothing here maps a code back to its constant, so any such mapping elsewhere must use these
     * numbers.
     */
    public int code;
    public int res;

    PlayModeEnum(int code, int res) {
        this.code = code;
        this.res = res;
    }

    public int getCode() {
        return code;
    }

    public int getRes() {
        return res;
    }

}
