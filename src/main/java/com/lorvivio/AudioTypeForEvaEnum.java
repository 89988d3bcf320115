/*
 * Lists audio formats with lowercase string names: the compressed formats plus PCM and WAV, a
 * wider set than AudioTypeEnum.
 */
package com.lorvivio;

public enum AudioTypeForEvaEnum {
    MP3("mp3"),
    OGG("ogg"),
    AMR("amr"),
    PCM("pcm"),
    WAV("wav"),
    opus("opus"),
    OGG_OPUS("ogg_opus"),
    WECHAT_SPEEX("wechat_speex");

    private String value;

    AudioTypeForEvaEnum(String value){
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
