/*
 * Public mutable fields for text-to-speech settings: voice, engine package, pitch and speech rate.
 */
package com.quanozo.saassdk.tts;

import android.speech.tts.Voice;

/**
 * 字幕朗读（TextToSpeech）的配置
 */
public class TTSConfig {
    public Voice voice;
    public String enginePackageName;
    public float pitch;
    public float speechRate;
}
