/*
 * Sends JSON diagnostic messages asynchronously to a logger URL using a cached thread pool.
 * newInstance creates the singleton, and getInstance returns null until it has been called.
 * setServiceConfigEntity supplies the base URL and per-category log levels, which decide whether
 * route results, route errors and SDK process messages are sent. Every message carries platform
 * "android". The query string is rebuilt from the stored ids on each send.
 */
package com.mivezo.utils;

import android.os.StrictMode;
import android.text.TextUtils;

import com.alleza.entity.ServiceConfigEntity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLoggerLightUtils {

    /**
     * Assigned only by newInstance, which replaces any previous instance on every call.
     */
    private static UploadLoggerLightUtils instance;

    /**
     * 默认域名
     */
    private static final String mDefaultLoggerUrl = "https://log.client.vendor.example/bus";

    /**
     * AppKey
     */
    private String mAppKey;
    /**
     * 设备ID
     */
    private String mDeviceId;
    /**
     * 授权ticket
     */
    private String mWarrantId;
    /**
     * 用户ID
     */
    private String mUsertId;

    /**
     * ServiceConfig
     */
    private ServiceConfigEntity mServiceConfig;
    /**
     * Each sendMsg task runs on a pooled thread created as needed; this class never shuts the pool
     * down.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private static final String TAG = "UploadLoggerLightUtils";


    /**
     * Stays true until a config is set, and while true sendRouteErrMsg sends regardless of log
     * level.
     */
    private boolean isDefaultBySendErrMsg = true;

    /**
     * The warrant id goes through its setter so that null becomes an empty string. mUsertId stays
     * null until setUsertId is called and is then appended as "null".
     */
    private UploadLoggerLightUtils(String appKey, String deviceId, String warrantId) {
        this.mAppKey = appKey;
        this.mDeviceId = deviceId;
        setWarrantId(warrantId);
    }


    synchronized public static UploadLoggerLightUtils getInstance() {
        return instance;
    }

    /**
     * Ginger URL 拼装
     */
    private String getLoggerUrl() {
        // Milliseconds here, whereas the crash uploader uses seconds.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append("eid=59");
        builder.append("&est=59");
        builder.append("&applicationId=");
        builder.append(mAppKey);
        builder.append("&client_type=app");
        builder.append("&user_id=");
        builder.append(mUsertId);
        builder.append("&device_id=");
        builder.append(mDeviceId);
        builder.append("&warrant_id=");
        builder.append(mWarrantId);
        builder.append("&t=");
        builder.append(timeStamp);
        // The query values are appended as they are, without URL encoding, after whichever base
        // URL is chosen.
        String args = builder.toString();
        if (mServiceConfig != null) {
            String loggerUrl = mServiceConfig.getLoggerUrl();
            if (!TextUtils.isEmpty(loggerUrl)) {
                return loggerUrl + args;
            }

        }
        return mDefaultLoggerUrl + args;
    }


    /**
     * 获取路由错误消息
     *
     * @param url url
     * @param err 错误
     */
    private JSONObject getRoutErrMsg(String url, String err) {
        // Returns null if a put fails, and every caller skips sending on null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("platform", "android");
            jsonObject.put("err", err);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 获取路由结果消息
     *
     * @param url 域名
     * @param result 结果
     */
    private JSONObject getRoutResultMsg(String url, String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("platform", "android");
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 获取SDK过程消息
     *
     * @param msg 消息
     */
    private JSONObject getSDKProcessMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * 初始化并单例
     * @param appkey 注册的appkey
     * @param deviceid 用户的设备id
     * @param warrantId 授权ID
     */
    synchronized public static void  newInstance(String appkey ,String deviceid,String warrantId){
        instance = new UploadLoggerLightUtils(appkey,deviceid,warrantId);
    }

    public ServiceConfigEntity getServiceConfigEntity(){
        return mServiceConfig;
    }

    /**
     * True only when the config and its ginger_sdk section both exist and the flag equals exactly
     * 1.
     */
    public boolean isAutoUploadCrash() {
        if(mServiceConfig!=null){
            ServiceConfigEntity.GingerSdkBean ginger_sdk = mServiceConfig.getGinger_sdk();
            if(ginger_sdk!=null){
                if (ginger_sdk.getIs_auto_upload_crash_log() == 1) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 发送消息
     *
     * @param jsonObject 消息
     */
    public void sendMsg(final JSONObject jsonObject) {

        // The caller gets no result: the request runs later on the pool, and errors are only
        // printed.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    String loggerUrl = getLoggerUrl();
                    final URL url = new URL(loggerUrl);
                    httpURLConnection = (HttpURLConnection)url.openConnection();
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Accept-Charset","utf-8");
                    httpURLConnection.setRequestProperty("ContentType","utf-8");
                    httpURLConnection.setRequestProperty("Content-Type","application/json");
                    // Relaxes StrictMode for the pool thread that performs the request.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    //发送
                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    // String.valueOf turns a null object into the text "null". getBytes uses the
                    // platform default charset.
                    dataOutputStream.write(String.valueOf(jsonObject).getBytes());
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    int responseCode = httpURLConnection.getResponseCode();
                    // On 200 the response body is read to the end and then closed.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStreamReader in = new InputStreamReader(httpURLConnection.getInputStream());
                        BufferedReader buffer = new BufferedReader(in);
                        String inputLine = "";
                        String resultData = "";
                        while ((inputLine = buffer.readLine()) != null) {
                            resultData += inputLine + "\n";
                        }
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });

    }

    /**
     * 发送路由结果消息
     *
     * @param url 域名
     * @param result 结果
     */
    public void sendRoutResultMsg(String url, String result) {
        // Without a config or a dynamic-route section nothing is sent; otherwise the message goes
        // out only at log level 4.
        if (mServiceConfig == null) return;
        ServiceConfigEntity.GingerDynamicRouteBean ginger_dynamic_route = mServiceConfig.getGinger_dynamic_route();
        if (ginger_dynamic_route == null) return;
        JSONObject jsonObject = getRoutResultMsg(url, result);
        if(jsonObject == null){
            return;
        }
        if (ginger_dynamic_route.getLog_level() == 4) {
            sendMsg(jsonObject);
        }
    }

    /**
     * 发送路由错误消息
     *
     * @param url 域名
     * @param err 错误
     */
    public void sendRouteErrMsg(String url, String err) {
        JSONObject jsonObject = getRoutErrMsg(url, err);
        if(jsonObject == null){
            return;
        }
        // Before any config is set, errors are always sent. Afterwards they need dynamic-route
        // level 3 or 4; for example, level 3 sends errors but not route results.
        if (isDefaultBySendErrMsg) {
            sendMsg(jsonObject);
            return;
        }
        if (mServiceConfig == null) {
            return;
        }
        ServiceConfigEntity.GingerDynamicRouteBean ginger_dynamic_route = mServiceConfig.getGinger_dynamic_route();
        if (ginger_dynamic_route == null) {
            return;
        }
        int log_level = ginger_dynamic_route.getLog_level();
        if (log_level == 3 || log_level ==4){
            sendMsg(jsonObject);
        }

    }

    /**
     * 发送SDK处理消息
     *
     * @param msg 消息
     */
    public void sendSDKProcessMsg(String msg) {
        // SDK process messages go out only when the app-SDK section exists with log level 4.
        if (mServiceConfig == null) return;
        ServiceConfigEntity.GingerAppSdkBean ginger_app_sdk = mServiceConfig.getGinger_app_sdk();
        if (ginger_app_sdk == null) {
            return;
        }
        JSONObject msgJSONObject = getSDKProcessMsg(msg);
        if(msgJSONObject == null){
            return;
        }
        if (ginger_app_sdk.getLog_level() == 4) {
            sendMsg(msgJSONObject);
        }
    }

    /**
     * 发送TaskId消息
     * @param taskId
     */
    public void sendTaskIdMsg(String taskId){
        // Task ids are sent with no config or level check, wrapped in the same msg/platform JSON.
        JSONObject msgJSONObject = getSDKProcessMsg(taskId);
        if(msgJSONObject == null){
            return;
        }
        sendMsg(msgJSONObject);
    }

    /**
     * Any call, even with null, turns off the unconditional error sending. After a null config,
     * route errors are dropped.
     */
    public void setServiceConfigEntity(ServiceConfigEntity serviceConfigEntity) {
        this.mServiceConfig = serviceConfigEntity;
        isDefaultBySendErrMsg = false;
    }

    /**
     * 设置用户id，为空时置为空串
     * @param usertId
     */
    public void setUsertId(String usertId) {
        // Null or empty becomes an empty string so the query shows user_id= rather than null.
        if(TextUtils.isEmpty(usertId)){
            usertId = "";
        }
        this.mUsertId = usertId;
    }
    /**
     *
     * @param warrantId 授权ID
     */
    public void setWarrantId(String warrantId) {
        if(TextUtils.isEmpty(warrantId)){
            warrantId = "";
        }
        this.mWarrantId = warrantId;
    }
}
