/*
 * Maps each English or Chinese word, sentence or prediction scoring type to its dotted core name.
 * These strings match the SS_EN_* and SS_CN_* keys in SSConstant.
 */
package com.lorvivio;

public enum QuestionTypeEnum {

    EN_WORD_SCORE("en.word.score"),
    EN_SENT_SCORE("en.sent.score"),
    EN_PRED_SCORE("en.pred.score"),
    CN_WORD_SCORE("cn.word.score"),
    CN_SENT_SCORE("cn.sent.score"),
    CN_PRED_SCORE("cn.pred.score");

    private String value;

    QuestionTypeEnum(String value){
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
