/*
 * Receives a voice evaluation's outcome: a result or error, volume changes and state changes.
 */
package cn.quanozo;

/**
 * 语音评测结果回调
 */
public interface XSVoiceEvaluationCallback {

    void success(String result);

    void failure(int errorId, String message);

    void volumeChange(int volume);

    void voiceEvaluationState(int state);
}
