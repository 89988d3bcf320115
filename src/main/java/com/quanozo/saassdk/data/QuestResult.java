/*
 * Plain mutable holder for one classroom-mode question result: page and question ids, a result
 * string, and counts of timeouts and wrong answers. Each value is read and written through a
 * getter and setter pair, with the numbers at 0 and result at null until set.
 */
package com.quanozo.saassdk.data;

/**
 * 课堂模式一道题的结果
 */
public class QuestResult {
    private int pageId;
    private int questionId;
    private String result;
    private int timeOutNumber;
    private int wrongNumber;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTimeOutNumber() {
        return timeOutNumber;
    }

    public void setTimeOutNumber(int timeOutNumber) {
        this.timeOutNumber = timeOutNumber;
    }

    public int getWrongNumber() {
        return wrongNumber;
    }

    public void setWrongNumber(int wrongNumber) {
        this.wrongNumber = wrongNumber;
    }
}
