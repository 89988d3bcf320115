/*
 * Wraps Android TextToSpeech for reading subtitle text aloud. The constructor starts the engine on
 * the application context; only a successful onInit applies the TTSConfig voice, engine, pitch and
 * rate. speak then chooses either the configured voice or a Chinese or US locale, depending on the
 * text. Calls to speak before onInit completes depend on how the platform handles an engine that
 * is not ready.
 */
package com.quanozo.saassdk;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Log;

import com.quanozo.saassdk.data.Sentence;
import com.quanozo.saassdk.tts.TTSConfig;

import java.util.Locale;

class EllaTTs {

    public EllaTTs(final TTSConfig config) {
        tts = new TextToSpeech(SaasApp.getApplication(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.ERROR) {
                    Log.e("EllaTTs", "TTS init fail");
                } else {
                    // A failed init skips the config entirely, leaving the platform defaults in
                    // place.
                    applyConfig(config);
                }
            }
        });
    }

    private void applyConfig(final TTSConfig config) {
        if (null != config) {
            Voice voice = config.voice;
            // voice is assigned only inside this API level check, so a non-null voice field also
            // means Lollipop or newer, which speak relies on.
            if (null != voice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ReaderUtils.logDebug("EllaTTs", "setVoice status =" + tts.setVoice(voice));
                this.voice = voice;
            }
            // 切换引擎会重新初始化并再次回调 onInit，只切换一次
            if (!TextUtils.isEmpty(config.enginePackageName) && !engineSet) {
                engineSet = true;
                ReaderUtils.logDebug("EllaTTs", "setEngineByPackageName status =" + tts.setEngineByPackageName(config.enginePackageName));
            }
            // Zero or negative values leave the engine's own pitch and rate unchanged; 1.0 is the
            // platform's normal value.
            if (config.pitch > 0.0f) {
                ReaderUtils.logDebug("EllaTTs", "setPitch status =" + tts.setPitch(config.pitch));
            }
            if (config.speechRate > 0.0f) {
                ReaderUtils.logDebug("EllaTTs", "setSpeechRate status =" + tts.setSpeechRate(config.speechRate));
            }
        }

        // The listener is set even when config is null; its methods are empty, so utterance
        // progress is ignored.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    public void shutdown() {
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
    }

    /**
     * Any current utterance is stopped and QUEUE_FLUSH drops queued ones, so only the latest text
     * is spoken.
     */
    public void speak(String text) {
        if (this.tts.isSpeaking()) {
            this.tts.stop();
        }
        int result = 0;
        if (null != voice) {
            result = tts.setVoice(voice);
        } else if (Sentence.isChinese(text)) {
            result = tts.setLanguage(Locale.CHINA);
        } else {
            result = tts.setLanguage(Locale.US);
        }
        // TextToSpeech.ERROR and LANG_MISSING_DATA are both -1, so a failed setVoice also lands
        // here and nothing is spoken.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("EllaTTs", "language not supported or missing data");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The current time in milliseconds serves as the utterance id.
                this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis()));
            } else {
                this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    public void stopSpeaking() {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    private TextToSpeech tts;
    private Voice voice;
    private boolean engineSet;
}
