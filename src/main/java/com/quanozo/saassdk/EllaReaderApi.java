/*
 * Public SDK entry point, reached as one shared instance through getInstance. init must run first:
 * it stores the application context and prepares the root directory, and both start methods throw
 * a RuntimeException until it has run. Chained setters fill a ReaderConfig. startDownload and
 * startReader check their input and shared busy flags, turn that config plus per-call values into
 * a Bundle through buildBundle, and pass it with DownloadControl or ReaderControl to
 * ReaderUtils.initBookViewer. The volatile flags are written from executor threads and from
 * package-private setters, and most listener callbacks are posted back to the main thread.
 */
package com.quanozo.saassdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.quanozo.QuanoZoViewer;

import com.quanozo.saassdk.annotation.DownloadZipModeConstants;
import com.quanozo.saassdk.annotation.LinkModeConstants;
import com.quanozo.saassdk.data.BookInfo;
import com.quanozo.saassdk.data.WordDetails;
import com.quanozo.saassdk.utils.EllaLogFileUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public final class EllaReaderApi {
    /**
     * Read each time a bundle is built, so setter changes apply to the next download or reader
     * start rather than one already running.
     */
    private ReaderConfig config = new ReaderConfig();
    /**
     * Stays null until init runs; getApplicationContext throws while it is null, and buildBundle
     * reads the package name from it.
     */
    private Context appContext;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread whichever executor
     * thread detects the outcome.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only through setReaderActive; while it is true, startReader refuses to open another
     * reader.
     */
    private volatile boolean readerActive;
    /**
     * Time in milliseconds of the last startReader call that passed the 1000 ms interval check,
     * and the base for the next check.
     */
    private volatile long lastStartTime;
    /**
     * Set to true by startDownload; it goes back to false only through setDownloading, so later
     * downloads are refused until then.
     */
    private volatile boolean downloading;
    /**
     * One gate shared by startDownload and startReader: whichever sets it first blocks the other
     * until setRequesting(false) is called.
     */
    private volatile boolean requesting;
    /**
     * Volatile because init may run on one thread while startDownload and startReader read it on
     * executor threads.
     */
    private volatile boolean initialized;

    /**
     * Private so the holder class below creates the only instance.
     */
    private EllaReaderApi() {
    }

    /**
     * Packs everything the viewer needs into one Bundle; the keys are read elsewhere, so renaming
     * one breaks the viewer side.
     */
    private Bundle buildBundle(Context context, String key,
                               File rootPath,
                               String sign,
                               String sn,
                               boolean isHealthScreen,
                               int mode,
                               int startPage) {
        // A stored book scale of 0 means none is known, so the display scale is used instead.
        // startDownload passes isHealthScreen=true, so downloads always use the display scale.
        float ratio = ReaderUtils.getBookScale(key, rootPath);
        if (ratio == 0 || isHealthScreen) {
            ratio = ReaderUtils.getDisplayScale();
        }
        Bundle bundle = new Bundle();
        // The book directory is rootPath/key; for example, root /data/files/quanozo and key B1
        // give /data/files/quanozo/B1.
        bundle.putString("bookPath", new File(rootPath, key).getAbsolutePath());
        bundle.putInt("bookPlayMode", mode);
        bundle.putString("launchLogoPath", this.config.launchLogoPath);
        bundle.putSerializable("launchBackGroundColor", this.config.launchBackGroundColor);
        bundle.putString("bookCode", key);
        bundle.putInt("page", startPage);
        float memorySize = ReaderUtils.getMemoryLimit();
        bundle.putFloat("memorySize", memorySize);
        int[] screenSize = ReaderUtils.getScreenSize();
        bundle.putInt("width", screenSize[0]);
        bundle.putInt("height", screenSize[1]);
        bundle.putFloat("aspectRatio", ratio);
        // The resolution policy comes from the same ratio chosen above, so the aspect ratio and
        // the policy always agree.
        String fixedMode = ReaderUtils.getFixedMode(ratio);
        bundle.putString("resolutionPolicy", fixedMode);

        bundle.putByte("preloadMode", (byte) 0);
        bundle.putInt("linkMode", this.config.linkMode);
        bundle.putByte("downloadZipMode", this.config.downloadZipMode);

        String appPackageName = context.getPackageName();
        String appSign = ReaderUtils.getSignatureMd5();
        // The JSON text is built by hand with String.format. With package a.b and no sn it reads
        // {"appPackage":"a.b", "appSign":"<md5>", "sdkVersion":"2.2.9"}; a non-empty sn adds an
        // "sn" field before sdkVersion.
        String userinfo = String.format("{\"appPackage\":\"%s\", \"appSign\":\"%s\", \"sdkVersion\":\"%s\"}", appPackageName, appSign, getSdkVersion());
        String userinfoWithSN = userinfo;
        if (!TextUtils.isEmpty(sn)) {
            userinfoWithSN = String.format("{\"appPackage\":\"%s\", \"appSign\":\"%s\", \"sn\":\"%s\", \"sdkVersion\":\"%s\"}", appPackageName, appSign, sn, getSdkVersion());
        }
        bundle.putString("userInfo", userinfoWithSN);
        bundle.putString("sign", sign);
        // May be null when setCustomDomainUrl was never called; the Bundle simply stores the null.
        bundle.putString("downloadDomainUrl", this.config.customDomainUrl);

        return bundle;
    }

    /**
     * The holder idiom creates the instance when the class is first initialized, on the first
     * call, and the JVM runs that initialization only once.
     */
    public static EllaReaderApi getInstance() {
        return EllaReaderApiInstance.instance;
    }

    /**
     * Static, so logging can be switched before getInstance or init is called.
     */
    public static void isDebug(final boolean isDebug) {
        ReaderUtils.setLogEnabled(isDebug);
    }

    public static boolean isFullScreenPhone() {
        return ReaderUtils.isIphone2208Screen();
    }

    /**
     * Package-private, so only classes in this package can change the flag that startReader
     * checks.
     */
    void setReaderActive(boolean isActive) {
        this.readerActive = isActive;
    }

    boolean isRequesting() {
        return this.requesting;
    }

    void reset() {
    }

    /**
     * Clearing this through the setter is the only way to reopen the gate once a download or
     * reader start has set it.
     */
    void setRequesting(boolean isRequesting) {
        this.requesting = isRequesting;
    }

    void setDownloading(boolean isDownloading) {
        this.downloading = isDownloading;
    }

    /**
     * Looks in rootPath/key/Iphone1334 and falls back to Iphone2208 when that is missing. SUB_ZIP
     * requires index.json, page/page1 and md5.json together; any other mode accepts either an
     * extracted json.txt or an unextracted rootPath/key.zip. For example, in ALL_ZIP mode with
     * only B1.zip on disk, the result is true.
     */
    public boolean checkIsDownloaded(final String key, final int downloadMode) {
        File dir = new File(this.config.rootPath + File.separator +
                key + File.separator + "Iphone1334");
        if (!dir.exists()) {
            dir = new File(this.config.rootPath + File.separator +
                    key + File.separator + "Iphone2208");
        }

        boolean flag = true;
        if (downloadMode == DownloadZipModeConstants.SUB_ZIP) {
            File indexFile = new File(dir, "index.json");
            File page1 = new File(dir, "page" + File.separator + "page1");
            File md5File = new File(dir, "md5.json");
            if (!indexFile.exists() || !page1.exists() || !md5File.exists()) {
                flag = false;
            }
        } else {
            File zipFile = new File(this.config.rootPath, key + ".zip");
            File jsonTxt = new File(dir, "json.txt");
            if (!(jsonTxt.exists() || zipFile.exists())) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * All work runs on the IO executor, and each outcome is posted to the main thread. A null
     * listener still lets decompression run, but then the result logging and the
     * clearCocosActivity call inside the listener check are skipped.
     */
    public void decompressionQuanoZo(final Activity context,
                                      final String srcPath,
                                      final String companyKey,
                                      final IDecompressionListener listener) {
        AppExecutors.runOnIo(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(companyKey)) {
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(companyKey, "参数错误,context/srcPath/compressKey不能为空",
                                        IDecompressionListener.ERROR_PARAM);
                            }
                        });
                    }
                    return;
                }
                File srcFile = new File(srcPath);
                if (!srcFile.exists()) {
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(companyKey, "压缩包[" + srcPath + "]不存在",
                                        IDecompressionListener.ERROR_NOT_EXIST);
                            }
                        });
                    }
                    return;
                }
                // The native library and JNI, with the activity's assets, are set up before
                // decompressFile, which depends on them.
                QuanoZoViewer.initLib(context);
                QuanoZoViewer.initJNI(context, context.getAssets());
                int ret = QuanoZoViewer.decompressFile(srcPath, companyKey);
                if (listener != null) {
                    ReaderUtils.logInfo("EllaReaderApi", "decompression ret=" + ret);
                    ReaderUtils.clearCocosActivity();
                    // A return value of 0 counts as success; the destination is srcPath without
                    // its last extension, so /sdcard/b1.zip yields /sdcard/b1.
                    if (ret == 0) {
                        String validPath = srcPath.substring(0, srcPath.lastIndexOf("."));
                        ReaderUtils.logInfo("EllaReaderApi", "decompression dest=" + validPath +
                                ",file exist=" + new File(validPath).exists());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(companyKey, srcPath, new File(validPath));
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(companyKey, "解压缩出错", IDecompressionListener.ERROR_DECOMPRESS);
                            }
                        });
                    }
                }
            }
        });
    }

    public Context getApplicationContext() {
        if (this.appContext == null) {
            throw new RuntimeException("please init sdk first!");
        }
        return this.appContext;
    }

    public String getCustomDomainUrl() {
        return this.config.customDomainUrl;
    }

    /**
     * Delegates to AndroidDeviceCode; translate also sends this value with each lookup.
     */
    public String getDeviceId(Context context) {
        return AndroidDeviceCode.getDeviceCode(context);
    }

    public byte getDownloadZipMode() {
        return this.config.downloadZipMode;
    }

    public String getLaunchPath() {
        return this.config.launchLogoPath;
    }

    public int getLinkMode() {
        return this.config.linkMode;
    }

    /**
     * Comes from ReaderUtils, while getSdkVersion returns the fixed string that buildBundle writes
     * into userInfo.
     */
    public String getReaderVersion() {
        return ReaderUtils.getSdkVersion();
    }

    public File getRootPath() {
        return this.config.rootPath;
    }


    public String getSdkVersion() {
        return "2.2.9";
    }

    /**
     * Keeps the application context rather than the caller's, so no activity is held. A root set
     * earlier by setRootPath is kept; otherwise it defaults to filesDir/quanozo. Calling init
     * again leaves the existing root in place.
     */
    public void init(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("EllaReaderApi init error: context should not be null");
        }
        this.appContext = context.getApplicationContext();
        if (this.config.rootPath == null) {
            this.config.rootPath = new File(this.appContext.getFilesDir(), "quanozo");
        }
        if (!this.config.rootPath.exists()) {
            this.config.rootPath.mkdirs();
        }
        this.initialized = true;
    }

    public void refreshReader(final String sign) { ReaderUtils.updateSign(sign); }

    /**
     * Both a successful response and the error code "40001005" are reported as onSuccess; every
     * other error goes to onError. All three paths post to the main thread, and the requesting
     * flag is not touched.
     */
    @Deprecated
    public void requestOrder(final Activity sContext,
                             final String bookCode,
                             final String sign,
                             final IRequestListener listener) {
        EllaNet.requestOrder(sContext, this.config.linkMode, sign, new ICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(bookCode);
                    }
                });
            }

            @Override
            public void onError(String errCode, String errMsg) {
                if (TextUtils.equals("40001005", errCode)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(bookCode);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(bookCode, errCode, errMsg);
                        }
                    });
                }
            }
        });
    }

    public EllaReaderApi setCustomDomainUrl(String customDomainUrl) {
        this.config.customDomainUrl = customDomainUrl;
        return this;
    }

    /**
     * The int is narrowed to a byte, so values outside -128..127 wrap; for example, 300 is stored
     * as 44.
     */
    public EllaReaderApi setDownloadZipMode(int downloadZipMode) {
        this.config.downloadZipMode = (byte) downloadZipMode;
        return this;
    }

    /**
     * An empty path ignores the colour too, so both stay at their earlier values.
     */
    public EllaReaderApi setLaunchLogoPath(String launchLogoPath, float r, float g, float b, float a) {
        if (TextUtils.isEmpty(launchLogoPath)) {
            return this;
        }
        this.config.launchBackGroundColor = new LaunchBackGroundColor(r, g, b, a);
        this.config.launchLogoPath = launchLogoPath;
        return this;
    }

    public EllaReaderApi setLinkMode(final int linkMode) {
        this.config.linkMode = linkMode;
        return this;
    }

    /**
     * An empty path is ignored; otherwise the directory is created right away. Calling this before
     * init stops init from applying its default.
     */
    public EllaReaderApi setRootPath(String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            return this;
        }
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        this.config.rootPath = root;
        return this;
    }

    public void startDownload(final Activity context, final String bookCode,
                              final String sign, final IDownloadListener listener) {
        // Passes an empty sn, so buildBundle writes the userInfo form without an sn field.
        startDownload(context, bookCode, sign, "", listener);
    }

    /**
     * Runs on the main executor. The checks go in this order: init, already downloaded (which
     * reports onFinish at once, before the arguments are checked), empty bookCode or sign, a
     * download in progress, and a request in progress. Only after all pass are both flags set and
     * the viewer started, with DownloadControl as its controller, display scale, mode 0 and page
     * 0.
     */
    public void startDownload(final Activity context, final String bookCode,
                              final String sign, final String sn, final IDownloadListener listener) {
        AppExecutors.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    throw new RuntimeException("please init sdk first!");
                }
                boolean isDownloaded = checkIsDownloaded(bookCode, config.downloadZipMode);
                if (isDownloaded) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(bookCode);
                        }
                    });
                    ReaderUtils.logError("EllaReaderApi", "this book is download already");
                    return;
                }
                if (TextUtils.isEmpty(bookCode) || TextUtils.isEmpty(sign)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(bookCode, IDownloadListener.ERROR_DOWNLOAD_OTHER, "bookCode and sign should not be null");
                        }
                    });
                    ReaderUtils.logError("EllaReaderApi", "bookCode, sign should not be null");
                    return;
                }
                if (downloading) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(bookCode, IDownloadListener.ERROR_DOWNLOAD_ALREADY, "book is being downloaded");
                        }
                    });
                    ReaderUtils.logError("EllaReaderApi", "book is being downloaded");
                    return;
                }
                if (requesting) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(bookCode, IRequestListener.ERROR_IS_REQUESTING, "The request is in progress,please try again later");
                            ReaderUtils.logError("EllaReaderApi", "The request is in progress,please try again later");
                        }
                    });
                    return;
                }
                downloading = true;
                requesting = true;
                DownloadControl downloadControl = DownloadControl.getInstance();
                // The listener is registered before the viewer starts, so DownloadControl can
                // report progress for this bookCode from the first event.
                downloadControl.setDownloadTask(bookCode, listener);
                Bundle bundle = buildBundle(appContext, bookCode, config.rootPath, sign, sn, true, 0, 0);
                ReaderUtils.initBookViewer(context, downloadControl, bundle);
            }
        });
    }

    /**
     * Checks run on a worker thread, and the viewer is started on the main thread. A null bookInfo
     * or a null IEllaReaderUse is only logged, because there is no listener to report to; every
     * later failure goes to that listener on the main thread.
     */
    public void startReader(final Activity context, final BookInfo bookInfo) {
        AppExecutors.runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    throw new RuntimeException("please init sdk first!");
                }
                if (null == bookInfo) {
                    Log.e("EllaReaderApi", "bookInfo should not be null");
                    ReaderUtils.logError("EllaReaderApi", "bookInfo should not be null");
                    return;
                }
                if (null == bookInfo.getEllaReaderUse()) {
                    Log.e("EllaReaderApi", "IEllaReaderUse should not be null");
                    ReaderUtils.logError("EllaReaderApi", "IEllaReaderUse should not be null");
                    return;
                }
                if (null == context) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IEllaReaderUse.ELLA_ERROR_OTHER, "context should not be null");
                            ReaderUtils.logError("EllaReaderApi", "context should not be null");
                        }
                    });
                    return;
                }
                if (TextUtils.isEmpty(bookInfo.getBookCode())) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IEllaReaderUse.ELLA_ERROR_OTHER, "bookCode should not be null");
                            ReaderUtils.logError("EllaReaderApi", "bookCode should not be null");
                        }
                    });
                    return;
                }
                if (TextUtils.isEmpty(bookInfo.getSign())) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IEllaReaderUse.ELLA_ERROR_OTHER, "sign should not be null");
                            ReaderUtils.logError("EllaReaderApi", "sign should not be null");
                        }
                    });
                    return;
                }
                if (!EllaReaderApi.this.checkIsDownloaded(bookInfo.getBookCode(), config.downloadZipMode)) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IEllaReaderUse.ELLA_ERROR_NOT_DOWNLOAD, "the book:[" + bookInfo.getBookCode() + "] is not download, please download first");
                            ReaderUtils.logError("EllaReaderApi", "the book:[" + bookInfo.getBookCode() + "] is not download, please download first");
                        }
                    });
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Throttle: after an accepted call at t=0, a call at t=600 is refused and leaves
                // lastStartTime at 0, and a call at t=1200 passes.
                if (curTime - lastStartTime < 1000) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IEllaReaderUse.ELLA_ERROR_START_INTERVAL_TOO_SHORT, "EllaReaderActivity start interval time too short");
                            ReaderUtils.logError("EllaReaderApi", "EllaReaderActivity start interval time too short");
                        }
                    });
                    return;
                }
                // Stored before the readerActive check, so a call refused because a reader is open
                // still restarts the 1000 ms window.
                lastStartTime = curTime;
                if (readerActive) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IEllaReaderUse.ELLA_ERROR_OTHER, "EllaReaderActivity is active, should exit first...");
                            ReaderUtils.logError("EllaReaderApi", "EllaReaderActivity is active, should exit first...");
                        }
                    });
                    return;
                }
                DownloadControl downloadControl = DownloadControl.getInstance();
                // Any running download is stopped before the requesting check, so the download is
                // halted even when this start is then refused.
                downloadControl.stop();

                if (requesting) {
                    AppExecutors.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            bookInfo.getEllaReaderUse().onError(IRequestListener.ERROR_IS_REQUESTING, "The request is in progress,please try again later");
                            ReaderUtils.logError("EllaReaderApi", "The request is in progress,please try again later");
                        }
                    });
                    return;
                }
                EllaLogFileUtils.print2File("EllaReaderApi", EllaLogFileUtils.DEVICE_INFO);
                EllaLogFileUtils.print2File("EllaReaderApi", "EllaReaderActivity start Read...");
                ReaderUtils.logInfo("EllaReaderApi", "EllaReaderActivity start Read...");
                AppExecutors.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set on the main thread just before the viewer starts,
                        // shortly after the worker thread found it false.
                        requesting = true;
                        Bundle bundle = buildBundle(appContext, bookInfo.getBookCode(),
                                config.rootPath,
                                bookInfo.getSign(),
                                bookInfo.getDeviceSn(),
                                false,
                                bookInfo.getBookPlayMode(),
                                bookInfo.getStartPage());
                        // ReaderControl receives the listener and sign provider before
                        // initBookViewer, which is given that same controller as its callback
                        // target.
                        ReaderControl.getInstance().init(context, bookInfo.getEllaReaderUse(), bookInfo.getEllaSign(), bundle);
                        ReaderUtils.initBookViewer(context, ReaderControl.getInstance(), bundle);
                    }
                });
            }
        });
    }

    /**
     * Only stops DownloadControl; the downloading and requesting flags are not changed here.
     */
    public void stopDownload() {
        DownloadControl downloadControl = DownloadControl.getInstance();
        downloadControl.stop();
    }

    public void translate(final Context context,
                          String word,
                          String from,
                          int direction,
                          final ITranslateListener listener) {

        // Unlike the other entry points, these callbacks go straight to the listener and are not
        // posted through mainHandler.
        EllaNet.translate(context, this.config.linkMode, word, from, direction,
                getDeviceId(context), new ICallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // A response without a data object is reported as ERROR_REQUEST_RESULT
                        // (1010), turned into a string. Fields missing inside data become empty
                        // strings, because optString is used.
                        if (null == data) {
                            listener.onError(String.valueOf(IRequestListener.ERROR_REQUEST_RESULT), "server err,data is null");
                            return;
                        }
                        WordDetails details = new WordDetails();
                        details.explains = data.optString("explains");
                        details.initial = data.optString("initial");
                        details.phonetic = data.optString("phonetic");
                        details.ukPhonetic = data.optString("ukPhonetic");
                        details.ukSpeech = data.optString("ukSpeech");
                        details.usPhonetic = data.optString("usPhonetic");
                        details.usSpeech = data.optString("usSpeech");
                        details.word = data.optString("word");
                        details.wordDesc = data.optString("wordDesc");
                        details.chSpeech = data.optString("chSpeech");

                        listener.onSuccess(details);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                });
    }

    private static class EllaReaderApiInstance {
        private final static EllaReaderApi instance = new EllaReaderApi();
    }

    /**
     * Serializable so that buildBundle can store it with putSerializable. The four components are
     * stored exactly as given, without range checks.
     */
    static class LaunchBackGroundColor implements Serializable {
        public float red;
        public float green;
        public float blue;
        public float alpha;

        public LaunchBackGroundColor(float r, float g, float b, float a) {
            red = r;
            green = g;
            blue = b;
            alpha = a;
        }
    }

    /**
     * Defaults: API link mode, ALL_ZIP download mode, and a rootPath that stays null until
     * setRootPath or init sets it.
     */
    static class ReaderConfig {
        private String launchLogoPath;
        private LaunchBackGroundColor launchBackGroundColor;
        private int linkMode = LinkModeConstants.LinkMode_Api;
        private File rootPath;
        private byte downloadZipMode = DownloadZipModeConstants.ALL_ZIP;
        private String customDomainUrl;
    }
}
