/*
 * Bridges a Unity game to a native book-reader SDK (EllaReaderApi) on Android. The public
 * overrides are entry points, and results go back through UnityPlayer.UnitySendMessage to the game
 * object name stored by register. A typical flow is init, then register, then requestOrder, which
 * in download mode posts startDownload. DownloadCallback then reports progress and calls
 * decompressionQuanoZo on finish, after which startReader opens the book. Shared state is
 * objectName, the cached activity and rootPath; init sets rootPath and decompressionQuanoZo and
 * getBaseDir read it, so init has to run before them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quanozo.saassdk.EllaReaderApi;
import com.quanozo.saassdk.IDecompressionListener;
import com.quanozo.saassdk.IDownloadListener;
import com.quanozo.saassdk.IRequestListener;
import com.quanozo.saassdk.annotation.DownloadZipModeConstants;
import com.quanozo.saassdk.annotation.LinkModeConstants;
import com.quanozo.saassdk.data.BookInfo;
import com.fenlarix.component.cnbook.Unity;
import com.fenlarix.component.cnbook.experiment.ABExperimentManager;
import com.fenlarix.component.cnbook.pay.GooglePaySubs;
import com.fenlarix.component.cnbook.share.ShareManager;
import com.fenlarix.component.cnbook.util.AppInfoUtil;
import com.fenlarix.component.cnbook.util.BookUtils;
import com.fenlarix.component.cnbook.util.ResourceUtil;
import com.fenlarix.component.cnbook.util.Utils;
import com.mivezo.utils.AiUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityBook extends Unity {

    private static final String DIR_NAME = "quanozo";
    private static final String NAME_EXT = ".zip";
    private static final String TAG = "print";
    public static final String KEY_BOOK_CODE = "bookCode";
    public static final String KEY_BOOK_PAGE = "bookPage";// 阅读的指定页数
    /**
     * Message sent back to Unity when the read mode passed in is neither TRIAL_READ nor
     * FORMAL_READ.
     */
    public static final String ERROR_READ_MODE = "阅读模式参数错误";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STATUS_SUCCESS = "1"; // 成功
    public static final String KEY_STATUS_ERROR = "0"; // 错误
    public static final String KEY_STATUS_FAILURE = "-1"; // 失败

    /**
     * Target Unity GameObject for every callback; it stays null until register is called, and
     * callUnity passes it through as is.
     */
    private String objectName;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * posted work runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * One listener instance serves every download; its callbacks read objectName at the moment
     * they fire, not when the download started.
     */
    private final IDownloadListener downloadListener = new DownloadCallback();
    /**
     * Counter touched only by showToast.
     */
    private int index = 0;
    /**
     * Set by the one-argument constructor, or resolved lazily in getActivity when the no-argument
     * constructor was used.
     */
    private Activity _unityActivity;
    /**
     * Null until init runs; getBaseDir returns "" in that state.
     */
    private File rootPath;

    public UnityBook() {}

    public UnityBook(Activity a) {
        super(a);
        _unityActivity = a;
        // Hands the activity and its Application to the Utils helpers so that other components
        // (for example Utils.getApp in initExperiment) can reach them.
        Utils.setActivity(_unityActivity);
        Utils.setApp(_unityActivity.getApplication());
    }

    @Override
    public Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> unityPlayerClass;
                unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                // Reads UnityPlayer's static currentActivity field by reflection; the object
                // passed to get is ignored for a static field.
                _unityActivity = (Activity) unityPlayerClass.getDeclaredField("currentActivity").get(unityPlayerClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Publishes the resolved activity to Utils, as the constructor does.
            Utils.setActivity(_unityActivity);
            Utils.setApp(_unityActivity.getApplication());
        }
        return _unityActivity;
    }


    @Override
    public boolean callUnityByDefault(String name, String message) {
        // Relies on register having stored objectName; before that the target name is null.
        return callUnity(objectName, name, message);
    }

    @Override
    public boolean callUnity(String objectName, String methodName, String message) {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // Looks up the static UnitySendMessage(String, String, String) each time. A true
            // result only means invoke did not throw, not that Unity handled the message.
            Method callStatic = unityPlayerClass.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            callStatic.invoke(unityPlayerClass, objectName, methodName, message);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;

        }
    }

    /**
     * Sends String.valueOf(message), so Boolean.TRUE arrives in Unity as "true" and a null Boolean
     * as "null".
     */
    boolean callUnity(String objectName, String methodName, Boolean message) {
        try {
            Class<?> classType = Class.forName("com.unity3d.player.UnityPlayer");
            Method invokeMethod = classType.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            invokeMethod.invoke(classType, objectName, methodName, String.valueOf(message));
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * The int is sent as text, for example 42 becomes "42".
     */
    boolean callUnity(String objectName, String methodName, int message) {
        try {
            Class<?> classType = Class.forName("com.unity3d.player.UnityPlayer");
            Method invokeMethod = classType.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            invokeMethod.invoke(classType, objectName, methodName, String.valueOf(message));
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public void init(String key, String secret, String code) {
        // Resolves the activity first, because the files directory below depends on it.
        Activity a = getActivity();

        // The key and secret go into static fields of BookUtils, so they are process-wide rather
        // than per instance.
        BookUtils.APP_KEY = key;
        BookUtils.APP_SECRET = secret;
        // The cache root is <files dir>/quanozo; deleteBook rebuilds this same path independently.
        rootPath = new File(AiUtil.getFilesDir(a), DIR_NAME);
        EllaReaderApi reader = EllaReaderApi.getInstance();
        reader.setRootPath(rootPath.getAbsolutePath()); // 设置图书缓存根路径
        // checkIsDownloaded also passes ALL_ZIP, so the two have to stay in step.
        reader.setDownloadZipMode(DownloadZipModeConstants.ALL_ZIP); // 设置下载图书资源的模式

        // 设置连接模式 EllaApi SDK对接方式
        if (TextUtils.equals("LinkMode_Out", code)) {
            // Any code other than these two strings leaves the link mode untouched, because there
            // is no else branch.
            reader.setLinkMode(LinkModeConstants.LinkMode_Out);
        } else if (TextUtils.equals("LinkMode_Api", code)) {
            reader.setLinkMode(LinkModeConstants.LinkMode_Api);
        }

        // 设置启动页 logo 样式。
        String path = new File(getActivity().getFilesDir().getAbsolutePath(), "_logo.png").getAbsolutePath();
        // Copies the bundled logo asset into the files directory so that the SDK can load it by
        // file path.
        ResourceUtil.copyFileFromAssets(getActivity(), "_logo.png", path);
        reader.setLaunchLogoPath(path, 255f, 255f, 255f, 255f);

        // Called after every setter so that the SDK starts with the configured root path, zip
        // mode, link mode and logo.
        reader.init(a);

        // 设置日志开关
        EllaReaderApi.isDebug(true);
        print("Android 初始化 rootPath=" + rootPath.getAbsolutePath());
    }

    @Override
    public void register(String objectName) {
        // Has to run before any SDK callback, or messages go to a null object name.
        this.objectName = objectName;
    }

    @Override
    public void requestOrder(String bookCode) {
        // dlMode true makes a successful order also start the download.
        requestOrderCore(bookCode, true);
    }

    @Override
    public void requestOrderNoDownload(String bookCode) {
        // Same order request, but the caller has to start the download itself.
        requestOrderCore(bookCode, false);
    }

    private void requestOrderCore(String bookCode, boolean dlMode) {
        print("Android requestOrder start, bookCode=" + bookCode);
        // 通知Unity界面绘制提示
        callUnity(objectName, "requestOrderStart", "");
        // The order is always signed as FORMAL_READ, whatever mode the book is later read in.
        String sign = BookUtils.genSign(bookCode, "FORMAL_READ");
        // Uses the _unityActivity field directly, so a no-argument instance relies on getActivity
        // having run earlier (init does this).
        EllaReaderApi.getInstance().requestOrder(_unityActivity, bookCode, sign,
                new IRequestListener() {
                    @Override
                    public void onSuccess(String bookCode) {
                        Unity.print("Android requestOrder success, bookCode=" + bookCode);
                        if (dlMode) {
                            // The download is queued on mHandler's Looper rather than started
                            // inside the SDK callback.
                            mHandler.post(() -> startDownload(bookCode));
                        }

                        Unity.print("Android requestOrder success, thread =" + Thread.currentThread().getName());
                        try {
                            // Payload example for code B1:
                            // {"status":"1","bookCode":"B1","message":""}.
                            JSONObject dataJson = new JSONObject();
                            dataJson.put(KEY_STATUS, KEY_STATUS_SUCCESS); // 请求成功
                            dataJson.put(KEY_BOOK_CODE, bookCode);
                            dataJson.put(KEY_MESSAGE,"");

                            callUnity(objectName, "requestOrderEnd", dataJson.toString());
                        } catch (Exception e) {
                            Unity.print("Android requestOrder success, Json Exception");
                        }
                    }

                    @Override
                    public void onError(String bookCode, String code, String msg) {
                        Unity.print("Android requestOrder failed, bookCode=" + bookCode + ", code=" + code + ", msg=" + msg);
                        // A failure is reported twice: as plain text to ErrorData, then as JSON to
                        // requestOrderEnd.
                        callUnity(objectName, "ErrorData", "租书订单失败：bookCode=" + bookCode + "  code=" + code + ",  msg=" + msg);

                        try {
                            JSONObject dataJson = new JSONObject();
                            // Here status carries the SDK's error code string instead of the "0"
                            // or "-1" constants.
                            dataJson.put(KEY_STATUS, code); // 请求失败
                            dataJson.put(KEY_BOOK_CODE, bookCode);
                            dataJson.put(KEY_MESSAGE,msg);
                            callUnity(objectName, "requestOrderEnd", dataJson.toString());
                        } catch (Exception e) {
                            Unity.print("Android requestOrder failure, Json Exception");
                        }
                    }

                });
    }

    @Override
    public void startDownload(String bookCode) {
        // Defaults to the formal read mode.
        startDownload(bookCode, "FORMAL_READ");
    }

    @Override
    public void startDownload(String bookCode, String code) {

        // Only the two known modes are signed and downloaded; anything else sends "code=-1
        // msg=..." to DownloadError without calling the SDK.
        if (TextUtils.equals("TRIAL_READ", code)
                || TextUtils.equals("FORMAL_READ", code)) {
            String sign = BookUtils.genSign(bookCode, code);
            print("Android 下载图书 bookCode=" + bookCode + "  sign=" + sign);
            EllaReaderApi.getInstance().startDownload(_unityActivity, bookCode, sign, downloadListener);
        } else {
            callUnity(objectName, "DownloadError", "code=-1  msg=" + ERROR_READ_MODE);
        }
    }

    /**
     * 停止下载，若进行一半的下载不再需要，可调用该方法停止下载。
     */
    @Override
    public void stopDownload() {
        print("Android 暂停下载图书");
        EllaReaderApi.getInstance().stopDownload();
    }

    /**
     * An inner, non-static class, so its callbacks can reach the outer objectName and
     * decompressionQuanoZo.
     */
    class DownloadCallback implements IDownloadListener {

        @Override
        public void onStart(String bookCode) {
            Unity.print("Android 开始下载");
            callUnity(objectName, "StartDownload", "");
        }

        @Override
        public void onProgress(String bookCode, float progress) {
            // The float progress is truncated to an int, for example 57.9 becomes "57".
            callUnity(objectName, "ShowLoad", String.valueOf((int) progress));
        }

        @Override
        public void onFinish(String bookCode) {
            Unity.print("Android 下载完成");
            // Extraction starts straight away; Unity gets no separate download-finished message
            // and next sees decompressionBookStart.
            decompressionQuanoZo(bookCode);
        }

        @Override
        public void onError(String bookCode, int code, String msg) {
            Unity.print("Android 下载失败 bookCode=" + bookCode + ", code=" + code + ", msg=" + msg);
            callUnity(objectName, "DownloadError", "code=" + code + "  msg=" + msg);
        }

    }

    @Override
    public void decompressionQuanoZo(String bookCode) {
        callUnity(objectName, "decompressionBookStart", "");
        // The downloaded archive is expected at <rootPath>/<bookCode>.zip, the same location
        // deleteBook removes.
        File zipFile = new File(rootPath, bookCode + NAME_EXT);
        EllaReaderApi.getInstance().decompressionQuanoZo(_unityActivity, zipFile.getPath(), bookCode,
                new IDecompressionListener() {

                    @Override
                    public void onSuccess(String code, String srcPath, File file) {
                        Unity.print("Android 解压成功 compress success s1=" + code + "   s2=" + srcPath + " file=" + file.getPath());
                        // On success Unity receives LoadEnd first, then the JSON on
                        // decompressionBookEnd.
                        callUnity(objectName, "LoadEnd", "");

                        try {
                            JSONObject dataJson = new JSONObject();
                            dataJson.put(KEY_STATUS, KEY_STATUS_SUCCESS); // 请求成功
                            dataJson.put(KEY_BOOK_CODE, bookCode);
                            dataJson.put(KEY_MESSAGE,"");
                            callUnity(objectName, "decompressionBookEnd", dataJson.toString());
                        } catch (Exception e) {
                            Unity.print("Android decompressionBookEnd success, Json Exception");
                        }
                    }

                    @Override
                    public void onFail(String code, String errorMsg, int errorCode) {
                        Unity.print("Android 压缩失败  s1=" + code + "   s2=" + errorMsg + "   code=" + errorCode);
                        // A decompression failure is also sent to DownloadError, so Unity handles
                        // it like a failed download.
                        callUnity(objectName, "DownloadError", "code=" + errorCode + " s1=" + code + "    s2=" + errorMsg);

                        try {
                            JSONObject dataJson = new JSONObject();
                            // errorCode is put as an int, so status is a JSON number here, while
                            // the success path puts the string "1".
                            dataJson.put(KEY_STATUS, errorCode); // 请求失败
                            dataJson.put(KEY_BOOK_CODE, bookCode);
                            dataJson.put(KEY_MESSAGE,"");
                            callUnity(objectName, "decompressionBookEnd", dataJson.toString());
                        } catch (Exception e) {
                            Unity.print("Android decompressionBookEnd failure, Json Exception");
                        }
                    }
                });
    }

    /**
     * Core open book method.<br>
     * 核心的开书方法。
     */
    @Override
    public void startReader(String bookCode) {
        // Defaults to formal reading from the start page.
        startReader(bookCode, "FORMAL_READ", 0);
    }

    @Override
    public void startReader(String bookCode, String state) {
        // Page 0 means no explicit start page.
        startReader(bookCode, state, 0);
    }

    @Override
    public void startReaderTo(String bookCode, int page) {
        // Formal reading from the given page.
        startReader(bookCode, "FORMAL_READ", page);
    }

    @Override
    public void startReaderTo(String bookCode, String state, int page) {
        startReader(bookCode, state, page);
    }

    private void startReader(String bookCode, String state, int page) {

        if (TextUtils.equals("TRIAL_READ", state)
                || TextUtils.equals("FORMAL_READ", state)) {
            // After the check above, this is true only for FORMAL_READ.
            boolean isFormalReadMode = !TextUtils.equals("TRIAL_READ", state);
            print("Android 打开图书 bookCode=" + bookCode);
            callUnity(objectName, "startReaderStart", "");
            String sign = BookUtils.genSign(bookCode, state);
            // Each override only calls super, so the behaviour is ReaderUseImpl's; the instance
            // receives the book code, mode and this bridge.
            ReaderUseImpl readerUse = new ReaderUseImpl(bookCode, isFormalReadMode, this) {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onExit() {
                    super.onExit();
                }
            };
            BookInfo bookInfo = new BookInfo(bookCode, sign, readerUse);
            // 0 is treated as "not set", so the SDK's own start page applies and page 0 cannot be
            // requested explicitly.
            if (page != 0) {
                bookInfo.setStartPage(page);
            }
            // Like the download path, this uses the _unityActivity field directly.
            EllaReaderApi.getInstance().startReader(_unityActivity, bookInfo);
        } else {
            try {
                JSONObject dataJson = new JSONObject();
                // For an invalid mode Unity gets startReaderEnd with status "-1" and no
                // startReaderStart before it.
                dataJson.put(KEY_STATUS, KEY_STATUS_FAILURE); // 请求失败
                dataJson.put(KEY_BOOK_CODE, bookCode);
                dataJson.put(KEY_MESSAGE,ERROR_READ_MODE);
                callUnity(objectName, "startReaderEnd", dataJson.toString());
            } catch (Exception e) {
                print("Android startReaderEnd failure, Json Exception");
            }
        }
    }

    /**
     * 判断图书是否已经下载
     */
    @Override
    public boolean checkIsDownloaded(String bookCode) {
        // Uses the same ALL_ZIP mode that init sets on the SDK.
        boolean isDownloaded = EllaReaderApi.getInstance().checkIsDownloaded(bookCode, DownloadZipModeConstants.ALL_ZIP);
        print("Android 图书是否已下载 isDownloaded=" + isDownloaded + "   bookCode=" + bookCode);
        return isDownloaded;
    }

    /**
     * 递归删除指定目录
     */
    public static boolean deleteDir(File dir) {
        // Returns false without deleting anything when dir is null, missing or not a directory.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : Objects.requireNonNull(dir.listFiles())) {
                if (file.isFile()) {
                    // The result of each child delete is not checked; a leftover child makes the
                    // final dir.delete() fail, which is what the method then returns.
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDir(file);
                }
            }
            return dir.delete();
        }
        return false;
    }

    @Override
    public void deleteBook(String bookCode) {
        // Rebuilds the cache root from the activity rather than reading the rootPath field; the
        // result is the same path init builds.
        File rootPath = new File(AiUtil.getFilesDir(_unityActivity), DIR_NAME);
        File file = new File(rootPath, bookCode + NAME_EXT);
        // The zip is tried first; the extracted folder <rootPath>/<bookCode> is considered only
        // when no zip exists, so one call removes at most one of them.
        if (file.exists()) {
            if (file.delete()) {
                // The toast appears only after a zip is deleted, not after a folder is deleted.
                Toast.makeText(_unityActivity, "已删除", Toast.LENGTH_SHORT).show();
                print("Android zip文件已删除 bookCode=" + bookCode);
            } else {
                print("Android zip文件删除失败 bookCode=" + bookCode);
            }
        } else {
            File dir = new File(rootPath, bookCode);
            if (dir.exists() && dir.isDirectory()) {
                if (deleteDir(dir)) {
                    print("Android 文件夹已删除 bookCode=" + bookCode);
                } else {
                    print("Android 文件夹删除失败 bookCode=" + bookCode);
                }
            } else {
                print("Android 图书资源不存在 bookCode=" + bookCode);
            }
        }
    }

    public static void print(String msg) {
        // IS_RELEASE is inherited; setLogger(true) clears it and turns logging on.
        if (!IS_RELEASE) {
            Log.e(TAG, msg);
        }
    }

    @Override
    public void setLogger(boolean value) {
        IS_RELEASE = !value;
    }

    @Override
    public void toast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回已注册的 Unity 对象名
     */
    @Override
    public String getUnityObject() {
        return objectName == null ? "" : objectName;
    }

    @Override
    public String getTotalMemorySize() {
        try {
            // Measures the data partition. Block size times block count is computed in long, then
            // divided by 1E9 (decimal GB), so 64,000,000,000 bytes become "64.0GB". String.format
            // uses the default locale, so the decimal separator can be a comma.
            StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            long totalSize = blockSize * blockCount;
            return String.format("%.1fGB", totalSize / 1E9f);
        } catch (Exception e) {
            // Any failure is reported as an empty string instead of an exception.
            return "";
        }
    }

    @Override
    public String getAvailableMemorySize() {
        try {
            StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = sf.getBlockSizeLong();
            // getAvailableBlocksLong counts only blocks usable by apps, not blocks reserved by the
            // system.
            long availCount = sf.getAvailableBlocksLong();
            long availableSize = blockSize * availCount;
            return String.format("%.1fGB", availableSize / 1E9f);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean showToast(int id, String document) {
        print("接收Unity发送过来的消息 id=" + id + " content: " + document);
        toast("接收Unity发送过来的消息 id=" + id + " content: " + document);
        // The lambda reads index when it runs 3000 ms later. Trace for a first call with index 0:
        // the return below tests 0 and yields true, leaving index at 1; three seconds later
        // ShowLoad receives "Index=1" and index becomes 2.
        mHandler.postDelayed(() -> callUnity(objectName, "ShowLoad", "Hello Unity! I'm Android. Index=" + (index++)), 3000);
        return index++ % 2 == 0;
    }

    @Override
    public String getDeviceUUID() {
        // Goes through getActivity so that a context is resolved even on a no-argument instance.
        return AppInfoUtil.getInstance().getDeviceUUID(getActivity());
    }

    /**
     * 获取书存放的根目录
     */
    @Override
    public String getBaseDir() {
        // Returns "" until init has set rootPath.
        return rootPath != null ? rootPath.getAbsolutePath() : "";
    }

    /**
     * 根据skuId发起订阅支付
     */
    @Override
    public void toPaySubs(String skuId, String bookCode) {
        // Each call gets an instance from create() and hands it this bridge before the request;
        // the query and upgrade methods below follow the same pattern.
        GooglePaySubs pay = GooglePaySubs.create();
        pay.setUnity(this);
        pay.toPay(skuId, bookCode);
    }

    @Override
    public void queryPaySubs() {
        GooglePaySubs pay = GooglePaySubs.create();
        pay.setUnity(this);
        pay.queryPay();
    }

    @Override
    public void queryPayItemSubs(String skuId) {
        GooglePaySubs pay = GooglePaySubs.create();
        pay.setUnity(this);
        pay.queryItem(skuId);
    }

    @Override
    public void toUpgradeSubs(String skuId, String newSkuId, String bookCode, String token) {
        GooglePaySubs pay = GooglePaySubs.create();
        pay.setUnity(this);
        pay.toUpgrade(skuId, newSkuId, bookCode, token);
    }

    /* AB实验 */
    @Override
    public void initExperiment(String json) {
        // Called for its side effect: it makes sure Utils holds the Application before
        // Utils.getApp is read below.
        getActivity();
        Map<String, String> map = new HashMap<>();
        try {
            // optString turns absent keys into "". If parsing fails, the map stays partly or fully
            // empty and init still runs with it.
            JSONObject jsonObject = new JSONObject(json);
            map.put("apiKey", jsonObject.optString("apiKey"));
            map.put("userId", jsonObject.optString("userId"));
            map.put("version", jsonObject.optString("version"));
            map.put("language", jsonObject.optString("language"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ABExperimentManager.getInstance().init(Utils.getApp(), map);
        // Registers this bridge with the experiment manager after init.
        ABExperimentManager.getInstance().setUnity(this);
    }

    @Override
    public void getExperimentVariant(String section_id) {
        ABExperimentManager.getInstance().getVariant(section_id);
    }

    @Override
    public void share(String message, String imagePath) {
        // Hands this bridge together with the text and image path to ShareManager.shareSystem.
        ShareManager.shareSystem(this, message, imagePath);
    }
}
