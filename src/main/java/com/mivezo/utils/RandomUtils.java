/*
 * Draws a random fraction in [0.1, 0.25) and cuts it to two decimals, returning 0.1 if formatting
 * or parsing fails.
 */
package com.mivezo.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @desc 随机取值
 */
public class RandomUtils {
    private static final String TAG = "RandomUtils";

    /**
     * 获取0.1 ~0.25 之间取值
     */
    public static double getRandomForMute() {
        double randomTemp = 0.1 + Math.random() * 0.15;
        double random = 0.1;
        try {
            // 仅取2位小数
            DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            format.setRoundingMode(RoundingMode.DOWN);
            // 保留2位小数
            String resultStr = format.format(randomTemp);
            random = Double.parseDouble(resultStr);
        } catch (Exception e) {
            LocalLog.d(TAG, "random parse failed,randomTemp: " + randomTemp);
            e.printStackTrace();
        }
        LocalLog.d(TAG, "random for mute: " + random);
        return random;
    }
}
