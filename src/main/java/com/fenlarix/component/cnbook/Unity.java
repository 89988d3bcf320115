/*
 * Declares the plugin surface that Unity calls: ordering, downloading, unzipping, opening and
 * deleting books, payment subscriptions, experiments, sharing and device queries, all left
 * abstract for a subclass to implement. The only shared state is the static IS_RELEASE flag, which
 * decides whether print writes anything.
 */
package com.fenlarix.component.cnbook;

import android.app.Activity;
import android.util.Log;

/**
 * Unity 调用的插件接口，所有结果经 UnitySendMessage 回到 Unity
 */
public abstract class Unity {

    /** 非线上包会显示日志 */
    public static Boolean IS_RELEASE = true;

    public Unity() {
    }

    /**
     * Takes an activity but keeps none of it; the activity in use is whatever a subclass returns
     * from getActivity.
     */
    public Unity(Activity activity) {
    }

    /**
     * Writes msg at error level under the tag print, and only when IS_RELEASE is false.
     */
    public static void print(String msg) {
        if (!IS_RELEASE) {
            Log.e("print", msg);
        }
    }

    public abstract Activity getActivity();

    public abstract boolean callUnityByDefault(String name, String message);

    public abstract boolean callUnity(String objectName, String methodName, String message);

    public abstract void init(String key, String secret, String code);

    public abstract void register(String objectName);

    public abstract void requestOrder(String bookCode);

    public abstract void requestOrderNoDownload(String bookCode);

    public abstract void startDownload(String bookCode);

    public abstract void startDownload(String bookCode, String code);

    public abstract void stopDownload();

    public abstract void decompressionQuanoZo(String bookCode);

    public abstract void startReader(String bookCode);

    public abstract void startReader(String bookCode, String state);

    public abstract void startReaderTo(String bookCode, int page);

    public abstract void startReaderTo(String bookCode, String state, int page);

    public abstract boolean checkIsDownloaded(String bookCode);

    public abstract void deleteBook(String bookCode);

    public abstract void setLogger(boolean value);

    public abstract void toast(String content);

    public abstract String getUnityObject();

    public abstract String getTotalMemorySize();

    public abstract String getAvailableMemorySize();

    public abstract boolean showToast(int id, String document);

    public abstract String getDeviceUUID();

    public abstract String getBaseDir();

    public abstract void toPaySubs(String skuId, String bookCode);

    public abstract void queryPaySubs();

    public abstract void queryPayItemSubs(String skuId);

    public abstract void toUpgradeSubs(String skuId, String newSkuId, String bookCode, String token);

    public abstract void initExperiment(String json);

    public abstract void getExperimentVariant(String key);

    public abstract void share(String message, String imagePath);
}
