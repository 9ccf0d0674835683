/*
 * Preference with static helpers that convert between color ints and hex strings; its click
 * handler returns false, leaving clicks unconsumed.
 */
package app.ui.pref;

import android.graphics.Color;
import android.preference.Preference;

import app.player.color.ColorListener;

public class ColorPreference extends Preference implements Preference.OnPreferenceClickListener, ColorListener {
  public static String toHexArgb(int color) {
    String hexAlpha = Integer.toHexString(Color.alpha(color));
    String hexR = Integer.toHexString(Color.red(color));
    String hexG = Integer.toHexString(Color.green(color));
    String hexB = Integer.toHexString(Color.blue(color));

    String hexColor = "#";
    // Each channel is padded to two digits, so 0xFF0A0B0C becomes "#ff0a0b0c", in lowercase.
    hexColor += hexAlpha.length() == 1 ? ("0" + hexAlpha) : hexAlpha;
    hexColor += hexR.length() == 1 ? ("0" + hexR) : hexR;
    hexColor += hexG.length() == 1 ? ("0" + hexG) : hexG;
    hexColor += hexB.length() == 1 ? ("0" + hexB) : hexB;
    return hexColor;
  }

  public static int parseHexColor(String colorStr) {
    // A missing '#' is added, so "ff0000" and "#ff0000" parse alike; Color.parseColor throws
    // IllegalArgumentException for text it does not recognise.
    if (!colorStr.startsWith("#"))
      colorStr = "#" + colorStr;
    return Color.parseColor(colorStr);
  }

  public static String toHexRgb(int color) {
    // Works like toHexArgb but drops the alpha channel, giving "#rrggbb".
    String hexR = Integer.toHexString(Color.red(color));
    String hexG = Integer.toHexString(Color.green(color));
    String hexB = Integer.toHexString(Color.blue(color));

    String hexColor = "#";
    hexColor += hexR.length() == 1 ? ("0" + hexR) : hexR;
    hexColor += hexG.length() == 1 ? ("0" + hexG) : hexG;
    hexColor += hexB.length() == 1 ? ("0" + hexB) : hexB;
    return hexColor;
  }

  protected ColorPreference() {
    super(null);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return false;
  }
}
