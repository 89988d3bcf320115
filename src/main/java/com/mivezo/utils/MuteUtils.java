/*
 * Returns a zero-filled byte block of muteTime × sampleRate × bytePerSample bytes, scaled by a
 * random factor and truncated to an int. For example, 1 × 16000 × 2 with factor 0.15 gives 4800
 * bytes.
 */
package com.mivezo.utils;

/**
 * @desc 获取静音块字节数组
 */
public class MuteUtils {

    private static final String TAG = "MuteUtils";

    /**
     * 获取静音的字节数组
     */
    public static byte[] getMuteByte(long muteTime, int sampleRate,int  bytePerSample) {

        int muteByteSize = (int) (muteTime * sampleRate * bytePerSample * RandomUtils.getRandomForMute());
        LocalLog.d(TAG, "muteByteSize: " + muteByteSize);

        return new byte[muteByteSize];
    }

}
