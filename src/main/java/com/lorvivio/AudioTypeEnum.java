/*
 * Lists the audio formats as enum constants, each carrying its lowercase string name, which
 * getValue returns.
 */
package com.lorvivio;

public enum AudioTypeEnum {

    PCM("pcm"),
    WAV("wav"),
    MP3("mp3");

    private String value;

    AudioTypeEnum(String value){
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
