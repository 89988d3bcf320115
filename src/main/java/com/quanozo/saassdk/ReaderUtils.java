/*
 * Static helpers for the reader. They classify the screen as long (aspect above 16:9) or normal
 * from the display metrics, then derive from that type a reference size and a display scale. With
 * the book folders on disk, they also derive a book aspect ratio, which maps to a fit mode. Screen
 * type and size are computed once and cached in static fields, so later display changes are not
 * seen. initBookViewer copies a Bundle of settings into QuanoZoViewer in a fixed order, then
 * starts it on a background thread; other helpers gate logging on one flag, hash the app
 * signature, parse a message field and clear a Cocos activity reference.
 */
package com.quanozo.saassdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.quanozo.BookViewerCallback;
import cn.quanozo.QuanoZoViewer;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

class ReaderUtils {


    /**
     * Cached reference size, long side first; null until getScreenSize first runs.
     */
    private static int[] screenSize;
    /**
     * Cached result of getScreenType, either "Iphone2208" or "normal"; empty means not yet
     * computed.
     */
    private static String screenType;
    /**
     * Gates the three log helpers; false until setLogEnabled(true) is called.
     */
    private static boolean logEnabled;

    private ReaderUtils() {

    }

    /**
     * 判断当前手机屏幕是否为宽屏（Iphone2208类型）
     */
    static boolean isIphone2208Screen() {
        // Called for its side effect of filling the cache, because the field is read directly
        // below.
        ReaderUtils.getScreenType();
        return TextUtils.equals(ReaderUtils.screenType, "Iphone2208");
    }

    /**
     * 获取屏幕尺寸
     * Iphone2208类型返回大屏尺寸，其他返回小屏尺寸
     */
    static int[] getScreenSize() {
        // The same array instance is returned on every later call, so a caller that writes into it
        // changes the cached size.
        if (ReaderUtils.screenSize != null) {
            return ReaderUtils.screenSize;
        }
        if (TextUtils.equals(ReaderUtils.getScreenType(), "Iphone2208")) {
            ReaderUtils.screenSize = new int[]{2208, 1242};
        } else {
            ReaderUtils.screenSize = new int[]{1334, 750};
        }
        return ReaderUtils.screenSize;
    }

    /**
     * 获取屏幕的类型
     * normal:默认的屏幕，长宽比不超过16:9
     * Iphone2208:长宽比大于16:9的屏幕
     */
    static String getScreenType() {
        if (!TextUtils.isEmpty(ReaderUtils.screenType)) {
            return ReaderUtils.screenType;
        }
        // 1. 获得屏幕尺寸
        WindowManager windowManager = (WindowManager) SaasApp.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // getRealMetrics includes system bar areas that getMetrics leaves out, but it exists only
        // from API 17, hence the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Taking min and max makes the ratio test independent of the current orientation.
        int widthWeight = Math.min(screenWidth, screenHeight);
        int heightWeight = Math.max(screenWidth, screenHeight);
        // 2. 获取16:9类型
        if (heightWeight * 9 > widthWeight * 16) {
            // Compares long/short against 16/9 in integers: 2340x1080 gives 21060 > 17280 and is
            // long, while 1920x1080 gives 17280 = 17280 and stays normal.
            ReaderUtils.screenType = "Iphone2208";
        } else {
            ReaderUtils.screenType = "normal";
        }
        return ReaderUtils.screenType;
    }

    /**
     * 获取图书的宽高比，宽：高
     *
     * @param bookName 图书名称
     * @param root     图书根目录
     */
    static float getBookScale(String bookName, File root) {
        // The Iphone2208 folder is checked first, so a book with both layouts reports 2.0; 0 means
        // neither json.txt exists.
        File bookFile = new File(root, bookName);
        File bookNameIphoneBigFile = new File(bookFile, "Iphone2208");
        File bigJson = new File(bookNameIphoneBigFile, "json.txt");
        if (bigJson.exists()) {
            return 2.0F;
        }

        File bookNameIphoneSmallFile = new File(bookFile, "Iphone1334");
        File smallJson = new File(bookNameIphoneSmallFile, "json.txt");
        if (smallJson.exists()) {
            // 16/9 to float precision.
            return 1.7777778F;
        }
        return 0f;
    }

    /**
     * 适配相关
     *
     */

    static int dpToPx(float dp) {
        // Uses the system density, not an activity's; adding 0.5 rounds to the nearest pixel for
        // positive input, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕默认适应模式
     *
     * @param scale 屏幕宽高比
     */
    static String getFixedMode(float scale) {
        // Only ratios above 1.8 pick FIXED_WIDTH: getBookScale's 2.0 does, while 1.7777778 and 0
        // fall to FIXED_HEIGHT.
        if (scale > 1.8F) {
            return "FIXED_WIDTH";
        }
        return "FIXED_HEIGHT";
    }

    /**
     * Returns 2.0 for a long screen and 1.0 otherwise, after making sure the screen type has been
     * computed.
     */
    static float getDisplayScale() {
        ReaderUtils.getScreenType();
        return TextUtils.equals(ReaderUtils.screenType, "Iphone2208")
                ? 2.0F
                : 1.0F;
    }

    static void setLogEnabled(boolean enabled) {
        ReaderUtils.logEnabled = enabled;
    }

    static void logInfo(String tag, String info) {
        if (logEnabled) {
            Log.i(tag, info);
        }
    }

    static void logDebug(String tag, String info) {
        if (logEnabled) {
            Log.d(tag, info);
        }
    }

    static void logError(String tag, String info) {
        if (logEnabled) {
            Log.e(tag, info);
        }
    }

    static String getSdkVersion() {
        // Initializes the library with the application context before asking it for its version.
        QuanoZoViewer.initLib(SaasApp.getApplication());
        return QuanoZoViewer.getVersion();
    }

    /**
     * arguments must be non-null; Bundle getters give 0 for missing numeric keys and null for
     * missing strings, and those defaults are passed on unchanged, except bookPlayMode, which
     * defaults explicitly to 0.
     */
    static void initBookViewer(Activity context, BookViewerCallback callback, Bundle arguments) {
        QuanoZoViewer.initLib(context);
        QuanoZoViewer.initResource(arguments.getInt("width"),
                arguments.getInt("height"),
                arguments.getFloat("aspectRatio"));
        QuanoZoViewer.setResolutionPolicy(
                arguments.getString("resolutionPolicy"));
//        设置内存
        QuanoZoViewer.setDeviceMemorySize(arguments.getFloat("memorySize"));
//        设置书
        QuanoZoViewer.setBookPath(arguments.getString("bookPath"),
                arguments.getInt("page"));
//        设置服务器连接模式
        QuanoZoViewer.setServerMode(arguments.getInt("linkMode"));

        QuanoZoViewer.setBookViewerCallback(callback);
//        设置用户登录信息
        QuanoZoViewer.setUserDataInfomation(arguments.getString("userInfo"));
        // initJNI runs after the book, server, callback and user data are set, and before play
        // mode, sign, launch screen, zip mode, domain and draw path.
        QuanoZoViewer.initJNI(context, context.getAssets());


        QuanoZoViewer.setBookPlayMode((byte) arguments.getInt("bookPlayMode", 0));

//        设置签名
        QuanoZoViewer.setSign(arguments.getString("sign"));

        //        设置加载界面状态。
        String logoPath = arguments.getString("launchLogoPath");
        // With a logo but no color, all four components default to 255; with a color but no logo,
        // an empty path is sent; with neither, setLaunchLogoPath is not called.
        EllaReaderApi.LaunchBackGroundColor launchBackGroundColor = (EllaReaderApi.LaunchBackGroundColor)arguments
                .getSerializable("launchBackGroundColor");

        if (! TextUtils.isEmpty(logoPath)) {
            if (launchBackGroundColor != null) {
                QuanoZoViewer.setLaunchLogoPath(logoPath, launchBackGroundColor.green,
                        launchBackGroundColor.blue, launchBackGroundColor.alpha,
                        launchBackGroundColor.red);
            } else {
                QuanoZoViewer.setLaunchLogoPath(logoPath,
                        255.0F,
                        255.0F,
                        255.0F,
                        255.0F);
            }
        } else if (launchBackGroundColor != null) {
            QuanoZoViewer.setLaunchLogoPath("", launchBackGroundColor.green,
                    launchBackGroundColor.blue, launchBackGroundColor.alpha,
                    launchBackGroundColor.red);

        }
        // getByte yields 0, the SUB_ZIP value, when the key is absent.
        QuanoZoViewer.setReadBookZipType(arguments.getByte("downloadZipMode"));

        String domainUrl = arguments.getString("downloadDomainUrl");
        // An empty or missing domain leaves the viewer's download domain untouched.
        if (! TextUtils.isEmpty(domainUrl)) {
            QuanoZoViewer.setDownloadDomainUrl(domainUrl);
        }
        // Drawings go to a draw folder inside the book path.
        QuanoZoViewer.setDrawFilePath(arguments.getString("bookPath") + File.separator + "draw");
        // The device code and start both run off the calling thread, so initBookViewer returns
        // before the viewer has started.
        AppExecutors.runInBackground(()->{
            QuanoZoViewer.start(AndroidDeviceCode.getDeviceCode(context));});
    }

    static void setViewerCallback(BookViewerCallback callback) {
        QuanoZoViewer.setBookViewerCallback(callback);
    }

    static void updateSign(String sign) {
        // Sets the new sign first, then asks the viewer to refresh read permission.
        QuanoZoViewer.setSign(sign);
        QuanoZoViewer.updateReadPermission();

    }

    /**
     * Returns null for null, empty or malformed JSON; optString gives an empty string when the
     * object has no message key.
     */
    static String parseMessage(String messageJson) {
        try {
            if (!TextUtils.isEmpty(messageJson)) {
                JSONObject jsonObject = new JSONObject(messageJson);
                return jsonObject.optString("message");
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前系统中APP可用内存的90%作为限定值
     * @return 返回单位为M
     */
    static float getMemoryLimit(){
        // Dividing by 1024 twice gives M as documented, e.g. 1073741824 × 0.9 / 1048576 = 921.6.
        return MemoryUtils.getAvailableMemory() *0.9f / 1024 / 1024;
    }

    /**
     * 获取应用签名的MD5值
     */
    public static String getSignatureMd5() {
        Signature signature = null;
        byte[] array;
        try {
            PackageInfo packageInfo = SaasApp.getApplication().getPackageManager().getPackageInfo(SaasApp.getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature of the package is hashed.
            signature = packageInfo.signatures[0];
            array = signature.toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            byte[] digests = messageDigest.digest(array);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digests.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, and single digits
                // get a leading 0, so 0x0A becomes 0A and a byte of -1 becomes FF.
                String s = Integer.toHexString(digests[i] & 0xFF).toUpperCase(Locale.US);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
                // Colons go only between bytes, so the 16-byte digest yields 47 characters in the
                // form AB:0C:….
                if (i != digests.length - 1) {
                    sb.append(":");
                }
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup or the MD5 algorithm fails.
        return null;
    }

    /**
     * 清除非阅读页的Cocos Activity引用
     */

    static void clearCocosActivity() {
        // Keeps the reference only when it is an EllaReaderActivity; any other activity, or none,
        // leaves sActivity null.
        if (!(Cocos2dxHelper.sActivity instanceof EllaReaderActivity)) {
            Cocos2dxHelper.sActivity = null;
        }

    }
}
