/*
 * Turns arrays from the engine into lists of Sentence, one per SplitedSentences item, with the
 * select and split entry points sharing one conversion.
 */
package com.quanozo.saassdk.utils;

import cn.quanozo.SplitedSentences;

import com.quanozo.saassdk.data.Sentence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把引擎回调的 SplitedSentences 转成字幕句子
 */
public final class SentenceSplitUtils {

    private SentenceSplitUtils() {
    }

    public static List<Sentence> parseSelectSubtitle(Object[] selected) {
        return toSentences(selected);
    }

    public static List<Sentence> parseSplitSubtitle(Object[] splited) {
        return toSentences(splited);
    }

    /**
     * Never returns null. A null array gives an empty list, and items that are not
     * SplitedSentences or whose vFont is null are skipped, so three items of which one is valid
     * yield one sentence.
     */
    private static List<Sentence> toSentences(Object[] items) {
        List<Sentence> sentences = new ArrayList<>();
        if (items == null) {
            return sentences;
        }
        for (Object item : items) {
            if (item instanceof SplitedSentences && ((SplitedSentences) item).vFont != null) {
                Sentence sentence = new Sentence();
                // Copies vFont into a new ArrayList, so the sentence's list can grow and does not
                // follow later writes to the engine's array.
                sentence.wordList = new ArrayList<>(Arrays.asList(((SplitedSentences) item).vFont));
                sentences.add(sentence);
            }
        }
        return sentences;
    }
}
