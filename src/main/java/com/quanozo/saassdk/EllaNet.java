/*
 * Sends the book server's order, word translation and subtitle segmentation requests as JSON
 * POSTs. Each entry point flattens its arguments into a key, value array and hands it to post,
 * which does all the work inside the task given to AppExecutors.runOnIo: it picks the host, writes
 * the body, reads the whole reply and parses it as JSON. A reply whose code is the string 0 goes
 * to onSuccess with the whole JSON object; any other code goes to onError with the reply's
 * message, and any exception goes to onError with ERROR_REQUEST_RESULT.
 */
package com.quanozo.saassdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quanozo.saassdk.annotation.LinkModeConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 图书服务端接口：订单、单词翻译、字幕分词。请求在IO线程发出，
 * 应答 code 为 0 时回调 onSuccess，否则 onError(code, message)。
 */
final class EllaNet {

    private static final String HOST_API = "https://api.quanozo.example";
    private static final String HOST_OUT = "https://api-test.quanozo.example";

    private EllaNet() {
    }

    /**
     * Only the sign is sent; whether the order succeeded is decided by the code in the server's
     * reply.
     */
    static void requestOrder(Activity activity, int linkMode, String sign, ICallback callback) {
        post(linkMode, "/book/order", new String[]{"sign", sign}, callback);
    }

    static void translate(Context context, int linkMode, String word, String from, int direction,
                          String deviceId, ICallback callback) {
        // direction is sent as a string, for example 0 becomes "0", so every value in these bodies
        // is a JSON string.
        post(linkMode, "/word/translate", new String[]{"word", word, "from", from,
                "direction", String.valueOf(direction), "deviceId", deviceId}, callback);
    }

    static void querySubtitle(Activity activity, int linkMode, String sign, String text, ICallback callback) {
        post(linkMode, "/subtitle/segment", new String[]{"sign", sign, "text", text}, callback);
    }

    /**
     * A non-empty custom domain wins over both fixed hosts; otherwise only LinkMode_Out selects
     * the test host, and every other mode, unknown values included, uses the API host.
     */
    private static String getHost(int linkMode) {
        String custom = EllaReaderApi.getInstance().getCustomDomainUrl();
        if (!TextUtils.isEmpty(custom)) {
            return custom;
        }
        return linkMode == LinkModeConstants.LinkMode_Out ? HOST_OUT : HOST_API;
    }

    private static void post(int linkMode, String path, String[] params, ICallback callback) {
        AppExecutors.runOnIo(() -> {
            HttpURLConnection connection = null;
            try {
                JSONObject body = new JSONObject();
                // params holds key, value pairs, so {"sign", s} becomes {"sign": s}; an odd length
                // throws ArrayIndexOutOfBoundsException, which the catch turns into onError.
                for (int i = 0; i < params.length; i += 2) {
                    body.put(params[i], params[i + 1]);
                }
                connection = (HttpURLConnection) new URL(getHost(linkMode) + path).openConnection();
                // Ten seconds each for connecting and for reading; a timeout throws and is
                // reported as ERROR_REQUEST_RESULT.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                // HttpURLConnection throws here for status 400 and above, so such a reply reaches
                // onError as ERROR_REQUEST_RESULT and its body's code is never read.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        result.write(buffer, 0, count);
                    }
                }
                JSONObject response = new JSONObject(result.toString("UTF-8"));
                ReaderUtils.logInfo("EllaNet", path + " response=" + response);
                // optString gives an empty string when code is absent and renders a number 0 as
                // "0", so both {"code":0} and {"code":"0"} count as success.
                String code = response.optString("code");
                if (TextUtils.equals("0", code)) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(code, response.optString("message"));
                }
            } catch (Exception e) {
                ReaderUtils.logError("EllaNet", path + " failed: " + e);
                // String.valueOf turns a null exception message into the text null.
                callback.onError(String.valueOf(IRequestListener.ERROR_REQUEST_RESULT), String.valueOf(e.getMessage()));
            } finally {
                // connection is still null if the URL could not be built or opened, hence the
                // check before disconnect.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
