/*
 * Converts between dp and pixels and reads the physical screen height. It also holds the shared
 * HEIGHT_SCALE that LayoutParamUtils multiplies design sizes by.
 */
package com.fenlarix.component.cnbook.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

public class SizeUtils {
    public static int SCREEN_HEIGHT = 0;
    /**
     * Starts at 1.0 and is read by LayoutParamUtils. This class never changes it, so it must be
     * set before views are sized.
     */
    public static float HEIGHT_SCALE = 1.0f;

    public static final int REFERENCE_HEIGHT = 750;

    /**
     * dp 转 px
     *
     * @param context 上下文
     * @param value   值
     * @return 像素值
     */
    public static int dip2px(Context context, float value) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 像素转换dp
     *
     * @param pixel 像素
     * @return dp
     */
    public static int px2dp(float pixel) {
        // Uses the system display metrics, so no context is needed; 100 px at density 2.0 gives 50
        // dp.
        return (int) (pixel / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // -1 means the window service was not available.
        if (windowManager == null) return -1;
        Point point = new Point();
        // getRealSize counts the system bars; older releases fall back to getSize, which leaves
        // out system decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }
}
