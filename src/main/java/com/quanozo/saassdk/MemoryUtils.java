package com.quanozo.saassdk;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtils {

    static long getAvailableMemory() {
        //可用内存
        long availMem = -1;
        long availMem1 = readMemInfoBytes("MemAvailable");
        if (availMem1 != -1) {
            availMem = availMem1;
        } else {
            long memFree = readMemInfoBytes("MemFree");
            long cached = readMemInfoBytes("Cached");
            availMem = (memFree + cached) * 9 / 10;
        }

        return availMem;
    }

    private static long readMemInfoBytes(String pattern) {
        long bytes = 10L * 1024L * 1024L * 1024L;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 4096);
            String content = null;
            while (true) {
                content = localBufferedReader.readLine();
                if (content == null || content.contains(pattern)) {
                    break;
                }
            }
            localBufferedReader.close();
            if (content == null) {
                return bytes;
            }
            String[] values = content.split("\\s+");
            long value = Long.valueOf(values[1]);
            bytes = value * 1024;
            return bytes;
        } catch (Exception localIOException) {
            localIOException.printStackTrace();
            bytes = -1;
            return bytes;
        }
    }

}
