package cn.galsavo.core.common.constants;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenCoefficient {

    /** The dialog width in pixels: most of the screen's shorter side, so it fits in portrait and landscape. */
    public static int getWidthForDialog(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9f);
    }
}
