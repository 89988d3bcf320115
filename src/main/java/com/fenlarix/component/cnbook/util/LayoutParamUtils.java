/*
 * Resizes views by multiplying design sizes by SizeUtils.HEIGHT_SCALE and writing the results into
 * the view's layout params. If the view has no params yet, new ones are created. There are
 * LinearLayout and RelativeLayout versions, each with and without margins. The caller must pick
 * the version that matches the view's parent type, because the existing params are cast to it.
 * Until HEIGHT_SCALE is assigned, its default of 1.0 leaves every size unscaled.
 */
package com.fenlarix.component.cnbook.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamUtils {

    public static void setLinearLayoutParams(View view, int width, int height) {
        // Both axes use the height scale, so proportions are kept. With HEIGHT_SCALE 0.5, a 139 by
        // 155 request becomes 69 by 77 pixels, because the cast truncates 69.5 and 77.5.
        int resultWidth = (int) (width * SizeUtils.HEIGHT_SCALE);
        int resultHeight = (int) (height * SizeUtils.HEIGHT_SCALE);
        if (view != null) {
            // This throws ClassCastException when the parent is not a LinearLayout. Reusing the
            // existing params keeps their other fields, such as weight and gravity.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(resultWidth, resultHeight);
            }
            layoutParams.width = resultWidth;
            layoutParams.height = resultHeight;
            // Setting the params again makes the new size take effect on the next layout.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Scales the four margins with the same factor as the size before applying them.
     */
    public static void setLinearLayoutParams(View view, int width, int height, int marginStart, int marginTop, int marginEnd, int marginBottom) {
        int resultWidth = (int) (width * SizeUtils.HEIGHT_SCALE);
        int resultHeight = (int) (height * SizeUtils.HEIGHT_SCALE);
        int resultMarginStart = (int) (marginStart * SizeUtils.HEIGHT_SCALE);
        int resultMarginTop = (int) (marginTop * SizeUtils.HEIGHT_SCALE);
        int resultMarginEnd = (int) (marginEnd * SizeUtils.HEIGHT_SCALE);
        int resultMarginBottom = (int) (marginBottom * SizeUtils.HEIGHT_SCALE);
        if (view != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(resultWidth, resultHeight);
            }
            layoutParams.width = resultWidth;
            layoutParams.height = resultHeight;
            // Start and end margins follow the layout direction; top and bottom are written
            // directly.
            layoutParams.setMarginStart(resultMarginStart);
            layoutParams.setMarginEnd(resultMarginEnd);
            layoutParams.topMargin = resultMarginTop;
            layoutParams.bottomMargin = resultMarginBottom;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The RelativeLayout version; its existing rules are kept because the params are reused when
     * present.
     */
    public static void setRelativeLayoutParams(View view, int width, int height) {
        int resultWidth = (int) (width * SizeUtils.HEIGHT_SCALE);
        int resultHeight = (int) (height * SizeUtils.HEIGHT_SCALE);
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(resultWidth, resultHeight);
            }
            layoutParams.width = resultWidth;
            layoutParams.height = resultHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The RelativeLayout version with margins, scaled the same way as the LinearLayout one.
     */
    public static void setRelativeLayoutParams(View view, int width, int height, int marginStart, int marginTop, int marginEnd, int marginBottom) {
        int resultWidth = (int) (width * SizeUtils.HEIGHT_SCALE);
        int resultHeight = (int) (height * SizeUtils.HEIGHT_SCALE);
        int resultMarginStart = (int) (marginStart * SizeUtils.HEIGHT_SCALE);
        int resultMarginTop = (int) (marginTop * SizeUtils.HEIGHT_SCALE);
        int resultMarginEnd = (int) (marginEnd * SizeUtils.HEIGHT_SCALE);
        int resultMarginBottom = (int) (marginBottom * SizeUtils.HEIGHT_SCALE);
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(resultWidth, resultHeight);
            }
            layoutParams.width = resultWidth;
            layoutParams.height = resultHeight;
            layoutParams.setMarginStart(resultMarginStart);
            layoutParams.setMarginEnd(resultMarginEnd);
            layoutParams.topMargin = resultMarginTop;
            layoutParams.bottomMargin = resultMarginBottom;
            view.setLayoutParams(layoutParams);
        }
    }

}
