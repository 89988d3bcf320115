/*
 * Sets up an Amplitude Experiment client from a key/value map and fetches the user's variants on a
 * background thread. It then looks up one flag's variant on demand and reports it as a JSON string
 * to the Unity object's callUnityByDefault under "onExperimentVariant". init must run first; until
 * it has stored a client, getVariant reports an empty JSON object. The singleton holds both the
 * client and the Unity object, and nothing is reported unless setUnity has been called. Both the
 * fetch and the lookup run on new threads, so results arrive off the caller's thread.
 */
package com.fenlarix.component.cnbook.experiment;

import android.app.Application;
import android.text.TextUtils;

import com.amplitude.experiment.Experiment;
import com.amplitude.experiment.ExperimentClient;
import com.amplitude.experiment.ExperimentConfig;
import com.amplitude.experiment.ExperimentUser;
import com.amplitude.experiment.Variant;
import com.fenlarix.component.cnbook.Unity;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ABExperimentManager {
    /**
     * Eagerly created singleton; getInstance always returns this one object.
     */
    private static ABExperimentManager instance = new ABExperimentManager();

    public static final String KEY_API_KEY = "apiKey";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_VERSION = "version";
    public static final String KEY_LANGUAGE = "language";

    private ABExperimentManager() {
    }

    public static ABExperimentManager getInstance() {
        return instance;
    }

    private ExperimentClient experimentClient;

    private ExperimentClient getClient() {
        return experimentClient;
    }

    private void putClient(ExperimentClient experimentClient) {
        this.experimentClient = experimentClient;
    }

    private Unity unity;

    public void setUnity(Unity unity) {
        this.unity = unity;
    }

    /**
     * Upper bound, in seconds, for the fetch wait in init; a slower fetch makes get throw, which
     * is caught and logged.
     */
    private static long TIMEOUT = 2;

    /**
     * infoMap must not be null, because it is read before any check. A missing or empty apiKey
     * returns early and leaves any previously stored client in place.
     */
    public void init(Application application, Map<String, String> infoMap) {
        String apiKey = infoMap.get(KEY_API_KEY);
        if (TextUtils.isEmpty(apiKey))
            return;
        ExperimentClient client = Experiment.initialize(application, apiKey, ExperimentConfig.builder().build());
        // The client is stored before its fetch finishes, so getVariant can run while the fetch is
        // still in flight.
        putClient(client);
        new Thread(() -> {
            ExperimentUser user = getExperimentUser(infoMap);
            try {
                Unity.print("A/B init request UserInfo=" + user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                client.fetch(user).get(TIMEOUT, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                Unity.print("A/B init Exception " + e.getMessage());
            }

        }).start();
    }

    /**
     * Each of userId, version and language is set only when present and non-empty. Country comes
     * from the default locale, for example "US" for en_US, and is an empty string when the locale
     * has no country. The platform is fixed to "Android".
     */
    private ExperimentUser getExperimentUser(Map<String, String> infoMap) {
        ExperimentUser.Builder builder = ExperimentUser.builder();
        if (infoMap != null && !TextUtils.isEmpty(infoMap.get(KEY_USER_ID)))
            builder.userId(infoMap.get(KEY_USER_ID));
        if (infoMap != null && !TextUtils.isEmpty(infoMap.get(KEY_VERSION)))
            builder.version(infoMap.get(KEY_VERSION));
        if (infoMap != null && !TextUtils.isEmpty(infoMap.get(KEY_LANGUAGE)))
            builder.language(infoMap.get(KEY_LANGUAGE));
        builder.country(Locale.getDefault().getCountry());
        builder.platform("Android");
        return builder.build();
    }


    /**
     * An empty key or a missing client still produces a callback, with a null variant, which
     * callExperimentVariant turns into "{}". Otherwise the lookup runs on a new thread.
     */
    public void getVariant(String key) {
        if (TextUtils.isEmpty(key)) {
            Unity.print("A/B getVariant key==null");
            callExperimentVariant(null);
            return;
        }
        ExperimentClient client = getClient();
        if (client == null) {
            Unity.print("A/B getVariant client==null");
            callExperimentVariant(null);
            return;
        }

        new Thread(() -> {
            try {
                Unity.print("A/B getVariant request UserInfo=" + client.getUser());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Uses a null fallback, so anything the client returns here goes straight to
                // callExperimentVariant.
                Variant variant = client.variant(key, null);
                // The inner try keeps a failure in the callback from being logged as a lookup
                // exception.
                try {
                    callExperimentVariant(variant);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Unity.print("A/B getVariant Exception " + e.getMessage());
            }
        }).start();
    }

    /**
     * Builds {"value":…, "payload":…}. A JSONObject payload is sent as its text, so {"a":1}
     * arrives as the string "{\"a\":1}". A payload of any other type is left out. A null variant
     * gives "{}". Without a Unity object set, nothing is built or logged.
     */
    private void callExperimentVariant(Variant variant) {
        if (unity != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (variant != null) {
                    jsonObject.put("value", variant.value);
                    if (variant.payload instanceof JSONObject) {
                        jsonObject.put("payload", variant.payload.toString());
                    } else if (variant.payload instanceof String) {
                        jsonObject.put("payload", variant.payload);
                    }
                }
                String variantInfo = jsonObject.toString();
                Unity.print("A/B getVariant result variant=" + variantInfo);
                unity.callUnityByDefault("onExperimentVariant", variantInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
