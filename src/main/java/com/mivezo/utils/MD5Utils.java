/*
 * Hex digest helpers for the MD5 of a file, a string or a stream, and for the SHA-1 of a string,
 * all printed as lowercase hex. Failures print a stack trace and give an empty string, except in
 * sha1 and getMd5ByFile, which give null. getFileMD5, getStrMD5 and getMD5ByInputStream each make
 * sure every byte has two hex digits, so they give the same 32-character text for the same bytes.
 */
package com.mivezo.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private static final String TAG = "MD5Utils";

    /**
     * 获取单个文件的MD5值
     */
    public static String getFileMD5(File file) {
        MessageDigest messageDigest;
        RandomAccessFile in = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // A null or nonexistent file returns "" rather than throwing, and a missing MD5
            // algorithm also ends in "" through the catch.
            if (file == null) {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            in = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive, but toString(16) drops leading zeros: a digest
            // starting with byte 0x0a prints as "a…". The loop below adds the zeros back until the
            // text is 32 characters long.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 计算文件MD5
     */
    private static String getMd5ByFile(File file) throws FileNotFoundException {
        // Maps the whole file read-only and hashes it with a single update. A missing file throws
        // FileNotFoundException to the caller, while a mapping or digest failure is printed and
        // leaves value null.
        String value = null;
        FileInputStream in = new FileInputStream(file);
        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取字符串的MD5值
     *
     */
    public static String getStrMD5(String input) {
        // Null and empty input both return "" without hashing. Other text is encoded with the
        // platform default charset.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        Log.e(TAG, "get task_id's md5");
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = md.digest(input.getBytes());
            // 把数组每一字节换成16进制连成md5字符串
            StringBuilder ret = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff". A
                // one-digit result such as "5" gets a leading 0 to become "05".
                String str = Integer.toHexString(aByte & 0xFF);
                if (str.length() == 1) {
                    ret.append("0");
                }
                ret.append(str);
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    //得到zip的md5方法
    public static String getMD5ByInputStream(InputStream is) {
        // After this check the method owns the stream and closes it in the finally block, whether
        // hashing succeeds or not.
        if (is == null) {
            LocalLog.e(TAG, "zip InputStream is null");
            return "";
        }
        StringBuffer md5sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] messageDigset = md.digest();
            for (int i = 0; i < messageDigset.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // byte 0x05 becomes "105" and then "05". If reading fails before this loop, md5sb
                // stays empty and "" is returned.
                md5sb.append(Integer.toString((messageDigset[i] & 0xFF) + 0x100, 16).substring(1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5sb.toString();
    }

    public static String sha1(String str) {
        try {
            // Any failure, including a null str, is caught and returns null.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = str.getBytes();
            md.update(bytes, 0, bytes.length);
            return bytes2hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String bytes2hex(byte[] bts) {
        // Each byte becomes exactly two lowercase hex digits, so the result has 40 characters for
        // a SHA-1 digest.
        StringBuffer des = new StringBuffer(bts.length * 2);
        for (int i = 0; i < bts.length; i++) {
            int tmp = bts[i] & 0xFF;
            if (tmp < 16) {
                des.append('0');
            }
            des.append(Integer.toHexString(tmp));
        }
        return des.toString();
    }

}
