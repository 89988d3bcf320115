/*
 * Holds one word's translation result as public string fields, each null until set.
 */
package com.quanozo.saassdk.data;

/**
 * 单词翻译结果
 */
public class WordDetails {
    public String word;
    public String explains;
    public String initial;
    public String phonetic;
    public String ukPhonetic;
    public String ukSpeech;
    public String usPhonetic;
    public String usSpeech;
    public String wordDesc;
    public String chSpeech;
}
