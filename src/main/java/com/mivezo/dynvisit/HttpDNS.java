/*
 * Picks a working service host and resolves it to an IP for a listener. getCurrentEvaluatingUrls
 * fetches an endpoint list by trying the built-in hosts in turn. The main-thread Handler then
 * gives that JSON to getNewUrls, which replaces the candidate list and starts resolving. Each
 * resolution asks a fixed HTTP DNS server for the current host's first IP, then calls that host's
 * health endpoint. An "OK" body reports the IP; otherwise the next host is tried until the failure
 * counter passes the list size. Network calls run one at a time on a single background thread.
 * mWssList, mCurrentIndex and mOkReqeustIndex carry state between the steps.
 */
package com.mivezo.dynvisit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mivezo.utils.JsonUtils;
import com.mivezo.utils.LogUtil;
import com.alleza.HttpDnsListener;
import com.alleza.ResponseCallback;
import com.alleza.entity.BasicUrlsEntity;
import com.alleza.entity.GingerEndpointsEntity;
import com.alleza.sp.PreferencesManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class handles access to HttpDNS API.
 */
public class HttpDNS {

    private static final String TAG = "HttpDns";

    /**
     * Handler message codes: one carries a resolved IP, the other an endpoint-list JSON string,
     * which is empty when the fetch failed.
     */
    private static final int HANDLE_GET_IP = 10000;
    private static final int HANDLE_GET_NEW_URLS = 10001;
    private static final boolean IS_DEBUG = false;

    /**
     * Built-in hosts, used as the first candidate list and also as the entry hosts tried in order
     * when a new endpoint list is fetched.
     */
    public static final String[] NATIVE_URLS_RELEASE = {"entry.voicehub.example", "node-01.voicehub.example", "node-02.voicehub.example",
            "node-03.voicehub.example", "203.0.113.10", "203.0.113.11"};
    private static final String[] NATIVE_URLS_DEBUG = {"entry.voicehub.example", "node-01.voicehub.example", "node-02.voicehub.example",
            "node-03.voicehub.example", "203.0.113.10", "203.0.113.11", "staging.voicehub.example"};

    private HttpDnsListener mHttpDnsListener;
    private Context mContext;

    private Handler mHandler;
    private String mAppKey;
    private String mAccountId;
    /**
     * Address of the HTTP DNS resolver; being an IP literal, it needs no lookup of its own.
     */
    private final String SERVER_IP = "203.107.1.1";

    /**
     * Candidate hosts; starts as the built-in list and getNewUrls replaces it whole.
     */
    private ArrayList<String> mWssList = new ArrayList<>();
    /**
     * Index in mWssList of the host being resolved and checked; wraps to 0 after the last entry.
     */
    private int mCurrentIndex;
    /**
     * Count of health-check failures. It is reset to 0 only when it reaches the list size and
     * failure is reported, so it carries over between resolutions.
     */
    private int mOkReqeustIndex;

    /**
     * The default list is filled before the handler exists, and both exist before any caller can
     * start a request.
     */
    public HttpDNS(Context context, String appKey, String accountId) {
        mContext = context;
        mAccountId = accountId;
        mAppKey = appKey;
        mCurrentIndex = 0;
        initDefaultUrls();
        initHttpDns(context, accountId);
        initHandler();
    }

    public void setHttpDnsListener(HttpDnsListener httpDnsListener) {
        this.mHttpDnsListener = httpDnsListener;
    }

    public void updateWssUrl() {
        if (mWssList != null && mWssList.size() > 0) {
            String originalUrl = getCurrentUrl();
            httpDnsReqeust(originalUrl);
        }
    }

    /**
     * isHaveNewEvaluatingUrls returns false, so each call fetches the list over the network;
     * either branch delivers the JSON through the Handler.
     */
    public void getCurrentEvaluatingUrls() {
        if (!isHaveNewEvaluatingUrls()) {
            getNewEvaluatingUrls();
        } else {
            String json = PreferencesManager.getInstance(mContext).readBasicUrlsJson();
            sendHandleMessage(HANDLE_GET_NEW_URLS, json);
        }
    }

    private void initDefaultUrls() {
        // IS_DEBUG is a false constant, so the release list is used.
        String[] defaultEvaluatingUrls = NATIVE_URLS_RELEASE;
        if (IS_DEBUG) {
            defaultEvaluatingUrls = NATIVE_URLS_DEBUG;
        }
        Collections.addAll(mWssList, defaultEvaluatingUrls);
    }

    private void initHttpDns(Context context, String accountId) {
    }

    private void initHandler() {
        // Bound to the main looper, so getIp and getNewUrls run on the main thread whichever
        // thread posted the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_GET_IP:
                        String obj = (String) msg.obj;
                        getIp(obj);
                        break;
                    case HANDLE_GET_NEW_URLS:
                        String urlsJson = (String) msg.obj;
                        getNewUrls(urlsJson);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The health check goes to the host name at the current index, not to the IP; the IP is passed
     * to the listener only on an "OK" reply. These callbacks run on the executor thread.
     */
    private void getIp(final String ip) {
        String originalUrl = getCurrentUrl();
        basicReqeust(originalUrl, new ResponseCallback() {
            @Override
            public void responseSuccess(String response) {
                LogUtil.w(TAG, "OkReqeust responseSuccess");
                if ("OK".equals(response) && !TextUtils.isEmpty(ip)) {
                    if (mHttpDnsListener != null) {
                        mHttpDnsListener.httpDNSDataSuccess(ip);
                    }
                } else {
                    responseFail();
                }
            }

            @Override
            public void responseFail() {
                LogUtil.w(TAG, "OkReqeust responseFail");
                // Example with six hosts: each of the first six consecutive failures advances the
                // counter by one, up to 6, and moves the index on. The seventh failure finds 6 >=
                // 6, resets the counter and reports failure.
                if (mOkReqeustIndex >= mWssList.size()) {
                    mOkReqeustIndex = 0;
                    httpDNSDataFail();
                } else {
                    mOkReqeustIndex += 1;
                    // 当前域名不可用，换下一个域名解析
                    mCurrentIndex += 1;
                    if (mCurrentIndex >= mWssList.size()) {
                        mCurrentIndex = 0;
                    }
                    updateWssUrl();
                }
            }
        });
    }

    /**
     * Empty text, a null parse result, missing endpoints or an empty wss list all end in the
     * listener's failure callback. A usable list replaces mWssList and restarts at index 0.
     */
    private void getNewUrls(String urlsJson) {
        if (!TextUtils.isEmpty(urlsJson)) {
            LogUtil.w(TAG, "HANDLE_GET_NEW_URLS: " + urlsJson);
            BasicUrlsEntity entity = JsonUtils.parseBasicJson(urlsJson);
            if (entity == null) {
                httpDNSDataFail();
                return;
            }
            GingerEndpointsEntity gingerEndpoints = entity.getGingerEndpoints();
            if (gingerEndpoints == null) {
                httpDNSDataFail();
                return;
            }
            ArrayList<String> wssList = gingerEndpoints.getWss();
            if (wssList != null && wssList.size() > 0) {
                mCurrentIndex = 0;
                mWssList = wssList;

                updateWssUrl();
            } else {
                httpDNSDataFail();
            }
        } else {
            httpDNSDataFail();
        }
    }

    private boolean isHaveNewEvaluatingUrls() {
        return false;
    }

    private String getCurrentUrl() {
        String originalUrl = "";
        if (mWssList != null && mWssList.size() > 0 && mCurrentIndex < mWssList.size()) {
            String url = mWssList.get(mCurrentIndex);
            originalUrl = "https://" + url + "/healthy_check";
        }
        return originalUrl;
    }

    private void sendHandleMessage(int messageType, String obj) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = messageType;
            message.obj = obj;
            mHandler.sendMessage(message);
        }
    }

    private void getNewEvaluatingUrls() {
        // On success the raw JSON is saved to preferences and then posted. When every host fails,
        // an empty string is posted, which getNewUrls treats as failure.
        recursionGetEvaluatingUrls(0, NATIVE_URLS_RELEASE, new ResponseCallback() {
            @Override
            public void responseSuccess(String response) {
                PreferencesManager.getInstance(mContext).writeBasicUrlsJson(response);
                sendHandleMessage(HANDLE_GET_NEW_URLS, response);
            }

            @Override
            public void responseFail() {
                sendHandleMessage(HANDLE_GET_NEW_URLS, "");
            }
        });
    }

    /**
     * Tries currentNativeUrls[i]; on failure it calls itself with i + 1, and once i passes the
     * last host, responseFail runs. Each attempt is queued on the single executor, so this call
     * returns at once and attempts run one after another without deepening the stack.
     */
    private void recursionGetEvaluatingUrls(int i, final String[] currentNativeUrls, final ResponseCallback responseCallback) {
        Log.w(TAG, "recursion i:" + i + " urls: " + Arrays.toString(currentNativeUrls));
        // One-element arrays let the anonymous callback change values taken from this method,
        // because captured locals must be effectively final.
        final int[] index = {i};
        final String[] url = {""};
        if (i >= currentNativeUrls.length) {
            if (responseCallback != null) {
                responseCallback.responseFail();
            }
        } else {
            final String originalUrl = "https://" + currentNativeUrls[i] + "/entry_param_config?application_id=" + mAppKey + "&client_type=app";
            try {
                basicReqeust(originalUrl, new ResponseCallback() {
                    @Override
                    public void responseSuccess(String response) {
                        url[0] = response;
                        if (responseCallback != null) {
                            responseCallback.responseSuccess(response);
                        }
                    }

                    @Override
                    public void responseFail() {
                        index[0]++;
                        recursionGetEvaluatingUrls(index[0], currentNativeUrls, responseCallback);
                    }
                });
            } catch (Exception e) {
                index[0]++;
                recursionGetEvaluatingUrls(index[0], currentNativeUrls, responseCallback);
            }
        }
    }

    private void httpDNSDataFail() {
        if (mHttpDnsListener != null) {
            mHttpDnsListener.httpDNSDataFail();
        }
    }

    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * 通过 HttpDns 服务解析地址中域名的 IP
     */
    private void httpDnsReqeust(final String originalUrl) {
        LogUtil.d(TAG, "httpDnsReqeust originalUrl: " + originalUrl);
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                String ip = null;
                HttpURLConnection con = null;
                try {
                    URL url = new URL(originalUrl);
                    String host = url.getHost();

                    // Only the host of originalUrl is sent, under a path that embeds the account
                    // id.
                    String requestUrl = "http://" + SERVER_IP + "/" + mAccountId + "/d?host=" + host;
                    URL u = new URL(requestUrl);
                    con = (HttpURLConnection) u.openConnection();
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(10000);
                    int statusCode = con.getResponseCode();

                    if (statusCode == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = con.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // getJSONArray throws when "ips" is absent; the catch then reports
                        // failure, as an empty array does.
                        JSONArray iparray = jsonObject.getJSONArray("ips");

                        if (iparray != null && iparray.length() != 0) {
                            ip = iparray.getString(0);
                            Log.d(TAG, "httpDns ip: " + ip);

                            // A success is posted to the main thread, while the failure branches
                            // here call the listener directly from this background thread.
                            sendHandleMessage(HANDLE_GET_IP, ip);
                        } else {
                            httpDNSDataFail();
                        }
                    } else {
                        httpDNSDataFail();
                    }

                } catch (Exception e) {
                    httpDNSDataFail();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 按地址的协议发送 Http 或 Https 请求
     */
    private void basicReqeust(final String originalUrl, ResponseCallback responseCallback) {
        // An empty URL reports failure to the listener only; responseCallback is not invoked.
        if (TextUtils.isEmpty(originalUrl)) {
            httpDNSDataFail();
            return;
        }
        // The https test must come first because every https URL also contains "http". Both tests
        // match the text anywhere in the URL, not only in the scheme.
        if (originalUrl.contains("https")) {
            httpsReqeust(originalUrl, responseCallback);
        } else if (originalUrl.contains("http")) {
            httpReqeust(originalUrl, responseCallback);
        } else {
            httpDNSDataFail();
        }
    }

    /**
     * Reads the whole body with one-second connect and read timeouts and passes it to
     * responseSuccess. Any Throwable, including a timeout or an error status raised by
     * getInputStream, goes to responseFail on the executor thread.
     */
    private void httpReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(originalUrl).openConnection();
                    con.setConnectTimeout(1000);
                    con.setReadTimeout(1000);
                    DataInputStream dataInputStream = new DataInputStream(con.getInputStream());
                    int len = 0;
                    byte[] bytes = new byte[4096];
                    StringBuilder sb = new StringBuilder();
                    while ((len = dataInputStream.read(bytes)) != -1) {
                        sb.append(new String(bytes, 0, len));
                    }
                    LogUtil.w(TAG, "Response: " + sb.toString());
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(sb.toString());
                    }
                } catch (Throwable e) {
                    Log.w("HttpDns", "normal request failed.", e);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Same flow as httpReqeust but over HttpsURLConnection; no verifier or socket factory is set
     * here, so the connection's defaults apply.
     */
    private void httpsReqeust(final String originalUrl, final ResponseCallback responseCallback) {

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection httpsURLConnection = null;
                try {
                    httpsURLConnection = (HttpsURLConnection) new URL(originalUrl).openConnection();
                    httpsURLConnection.setConnectTimeout(1000);
                    httpsURLConnection.setReadTimeout(1000);

                    LogUtil.w(TAG, "originalUrl: " + originalUrl);
                    DataInputStream dataInputStream = new DataInputStream(httpsURLConnection.getInputStream());
                    int len = 0;
                    byte[] bytes = new byte[4096];
                    StringBuilder sb = new StringBuilder();
                    while ((len = dataInputStream.read(bytes)) != -1) {
                        sb.append(new String(bytes, 0, len));
                    }

                    LogUtil.w(TAG, "Response: " + sb.toString());
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(sb.toString());
                    }
                } catch (Throwable e) {
                    Log.w("HttpDns", "normal request failed.", e);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                } finally {
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                }
            }
        });
    }
}
