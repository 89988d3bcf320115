/*
 * Estimates available memory from /proc/meminfo. It prefers the kernel's MemAvailable figure and
 * otherwise takes 90 percent of MemFree plus Cached.
 */
package com.quanozo.saassdk;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtils {

    static long getAvailableMemory() {
        //可用内存
        long availMem = -1;
        long memAvailable = readMemInfoBytes("MemAvailable");
        // readMemInfoBytes gives -1 only when reading fails; a missing MemAvailable line yields
        // its 10 GiB default, so this branch is then skipped. When the read fails, both fallback
        // reads are usually -1 too, and (-1 + -1) * 9 / 10 = -18 / 10 = -1 with Java's truncating
        // division.
        if (memAvailable != -1) {
            availMem = memAvailable;
        } else {
            long memFree = readMemInfoBytes("MemFree");
            long cached = readMemInfoBytes("Cached");
            availMem = (memFree + cached) * 9 / 10;
        }

        return availMem;
    }

    /**
     * Returns the first meminfo line containing the pattern, converted from kB to bytes. If no
     * line matches it returns 10 GiB, and on any exception it returns -1.
     */
    private static long readMemInfoBytes(String pattern) {
        long bytes = 10L * 1024L * 1024L * 1024L;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 4096);
            String content = null;
            while (true) {
                content = reader.readLine();
                if (content == null || content.contains(pattern)) {
                    break;
                }
            }
            reader.close();
            if (content == null) {
                return bytes;
            }
            // Fields are split on runs of whitespace, so "MemAvailable:   2048000 kB" gives
            // values[1] = "2048000", which is multiplied by 1024 to give 2097152000 bytes.
            String[] values = content.split("\\s+");
            long value = Long.valueOf(values[1]);
            bytes = value * 1024;
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            bytes = -1;
            return bytes;
        }
    }

}
