/*
 * Downloads a URL one byte at a time into an array sized from the reported content length, and
 * times the download. Progress goes into the caller's NetWorkSpeedInfo. About once a second two
 * rates go to XSNativeVoiceEvaluation.currentSpeed: the bytes per second this loop read, and the
 * device-wide receive rate from TrafficStats. The measurement ends after five samples or once
 * every byte has arrived, and finishMeasure gets the overall average. Errors go to measureFailure.
 */
package cn.quanozo;

import android.net.TrafficStats;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class NetSpeedMeasure {

    /**
     * Returns an array holding only the bytes read before the loop stopped. It is null when the
     * length is missing or zero, or when an exception occurs before the array is allocated.
     */
    public static byte[] getFileFromUrl(String strUrl,
                                        NetWorkSpeedInfo netWorkSpeedInfo) {
        byte[] content = null;
        InputStream inputStream = null;
        long lastTime = 0;
        long startTime = 0;
        try {
            Log.d("URL:", strUrl);
            URL url = new URL(strUrl);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            int fileLength = connection.getContentLength();
            // getContentLength returns -1 when no length is sent, so such responses take the else
            // branch and report zero speed at once.
            if (fileLength > 0) {
                inputStream = connection.getInputStream();
                netWorkSpeedInfo.totalBytes = fileLength;
                content = new byte[fileLength];
                int value = 0;
                int offset = 0;
                long nPerSize = 0;
                int sample = 0;
                lastTime = startTime = System.currentTimeMillis();
                long lastTotalRxBytes = TrafficStats.getTotalRxBytes();
                while ((value = inputStream.read()) != -1) {
                    // read() returns one byte per call, so each pass counts a single byte
                    netWorkSpeedInfo.hadFinishedBytes += 1;
                    nPerSize += 1;
                    long elapsed = System.currentTimeMillis() - lastTime;
                    if (elapsed >= 1 * 1000) {
                        sample += 1;
                        // Example: 250000 bytes over 1250 ms gives 250000 * 1000 / 1250 = 200000
                        // bytes per second.
                        netWorkSpeedInfo.speed = nPerSize * 1000f / elapsed;
                        long currentRxBytes = TrafficStats.getTotalRxBytes();
                        int netSpeed = (int) ((currentRxBytes - lastTotalRxBytes) * 1000 / elapsed);
                        XSNativeVoiceEvaluation.currentSpeed(netWorkSpeedInfo.speed, netSpeed);
                        nPerSize = 0;
                        lastTotalRxBytes = TrafficStats.getTotalRxBytes();
                        lastTime = System.currentTimeMillis();
                        // Five samples of at least a second each make fTime at least 5000 ms here,
                        // so the division below cannot be by zero. The loop stops before storing
                        // the byte just read.
                        if (sample >= 5) {
                            long fTime = System.currentTimeMillis() - startTime;
                            XSNativeVoiceEvaluation.finishMeasure(netWorkSpeedInfo.hadFinishedBytes * 1000 / fTime);
                            break;
                        }
                    }
                    content[offset] = (byte) value;
                    offset++;
                    // If hadFinishedBytes starts at 0 it equals offset here, so the loop ends
                    // right after the last array slot is filled.
                    if (netWorkSpeedInfo.hadFinishedBytes < netWorkSpeedInfo.totalBytes) {
                        continue;
                    }

                    // Math.max keeps the divisor at 1 or more when the whole body arrives within
                    // one millisecond.
                    long fTime = Math.max(1, System.currentTimeMillis() - startTime);
                    XSNativeVoiceEvaluation.finishMeasure(netWorkSpeedInfo.hadFinishedBytes * 1000 / fTime);
                    break;
                }
            } else {
                XSNativeVoiceEvaluation.currentSpeed(0, 0);
                XSNativeVoiceEvaluation.finishMeasure(0);
            }
        } catch (Exception e) {
            Log.e("exception : ", "" + e.getMessage());
            // Code 10000 marks a failure while opening or reading; 10001 below marks a failure
            // while closing the stream.
            XSNativeVoiceEvaluation.measureFailure(10000, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("exception : ", e.getMessage());
                    XSNativeVoiceEvaluation.measureFailure(10001, e.getMessage());
                }
            }
        }

        return content;
    }

}
