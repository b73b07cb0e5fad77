package com.evsanex.android.ad;

import android.content.res.Resources;
import android.view.Gravity;

/**
 * Banner placement helpers for AdmobAdapter.
 */
public class PluginUtils {

  /**
   * 0 top, 1 bottom, 2 top-left, 3 top-right; -1 (custom offsets) is measured from the top-left.
   */
  public static int getLayoutGravityForPositionCode(int positionCode) {
    switch (positionCode) {
      case 0:
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      case 1:
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      case 3:
        return Gravity.TOP | Gravity.RIGHT;
      default:
        return Gravity.TOP | Gravity.LEFT;
    }
  }

  public static float convertDpToPixel(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }
}
