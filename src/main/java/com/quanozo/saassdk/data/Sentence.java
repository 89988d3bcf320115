/*
 * Holds one subtitle sentence as its list of words and tells whether any word contains a Han
 * character.
 */
package com.quanozo.saassdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一句字幕，wordList 为分好的词
 */
public class Sentence {

    public List<String> wordList = new ArrayList<>();

    /**
     * Returns true as soon as one word has a Han character, so a mixed word list counts as
     * Chinese, while an empty list gives false.
     */
    public boolean isChineseSentence() {
        for (String word : wordList) {
            if (isChinese(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否含有中文字符
     */
    public static boolean isChinese(String text) {
        // A null word counts as not Chinese instead of throwing.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Sentence" + wordList;
    }
}
