/*
 * Mutable holder pairing float start and end positions with a String array, stored as given.
 */
package cn.quanozo;

public class SplitedSentences {
    public float startPos;
    public float endPos;
    public String[] vFont;

    public SplitedSentences(float startPos, float endPos, String[] vFont) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.vFont = vFont;
    }
}
