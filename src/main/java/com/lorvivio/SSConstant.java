/*
 * Collects the string key names used in configuration and request JSON. They are grouped by use:
 * setup, start, attach, shared request fields, question type names and response fields. Interface
 * fields are implicitly public static final, so classes use these keys by referencing them or by
 * implementing the interface.
 */
package com.lorvivio;

public interface SSConstant {

    //init
    String SS_CORE_PROVIDE_TYPE = "coreProvideType";
    /**
     * Setup keys for credentials, server addresses, timeouts, retry, fallback and device or user
     * identity.
     */
    String SS_APP_KEY = "appKey";
    String SS_SECRET_KEY = "secretKey";
    String SS_AUTHEN_SERVER = "authenServer";
    String SS_SERVER = "server";
    String SS_CONNECT_TIMEOUT = "connectTimeout";
    String SS_SERVERTIMEOUT = "serverTimeout";
    String SS_ENABLE = "enable";
    String SS_WARRANTID = "warrantId";
    String SS_ENABLERETRY = "enableRetry";
    String SS_ENABLECONTONATIVE = "enableContonative";
    String SS_DEVICE_ID = "deviceId";
    String SS_LOG_ENABLE = "logEnable";
    String SS_USER_ID = "userId";

    //start
    String SS_SAVE_AUDIO = "saveAudio";

    //attach
    String SS_ATTACH_URL = "attachAudioUrl";

    //public
    String SS_REQUEST = "request";
    /**
     * Keys shared across requests, covering app and audio description, sampling, cloud or native
     * selection, logging, resource and voice activity detection settings.
     */
    String SS_APP = "app";
    String SS_AUDIO = "audio";
    String SS_COMPRESS = "compress";
    String SS_AUDIO_TYPE = "audioType";
    String SS_SHARE_TYPE="shareType";
    String SS_SIGNATURE = "signature";
    String SS_SAMPLE_BYTES = "sampleBytes";
    String SS_SAMPLE_RATE = "sampleRate";
    String SS_CLOUD = "cloud";
    String SS_LOG_LEVEL = "logLevel";
    String SS_NATIVE = "native";
    String SS_PROF = "prof";
    String SS_ENABLEASYNC = "enableAsync";
    String SS_RES = "res";
    String SS_MAX_BEGIN_SIL = "maxBeginSil";
    String SS_RIGHT_MARGIN = "rightMargin";
    String SS_VAD_ENABLE = "vadEnable";
    String SS_SOUND_INTENSITY_ENABLE = "soundIntensityEnable";
    String SS_FEED_BACK = "feedback";
    String SS_OUTPUT = "output";
    String SS_CHANNEL = "channel";
    String SS_VAD = "vad";

    /**
     * Question type names. The en.pred, en.sent, en.word, cn.word and cn.sent strings equal the
     * values in QuestionTypeEnum, so a change to one must be matched in the other.
     */
    String SS_EN_ALPHA_SCORE="en.alpha.score";
    String SS_EN_CHOC_SCORE="en.choc.score";
    String SS_EN_PRED_SCORE="en.pred.score"; //句子流利度
    String SS_EN_SENT_SCORE="en.sent.score";//句子
    String SS_EN_WORD_SCORE="en.word.score";//词语
    String SS_EN_PCHA_SCORE="en.pcha.score";//发音

    String SS_CN_WORD_SCORE="cn.word.score"; //文字
    String SS_CN_SENT_SCORE="cn.sent.score"; //句子
    String SS_CN_PCHA_SCORE="cn.pcha.score"; //发音

    //response
    String SS_GUEST = "guest";
}
