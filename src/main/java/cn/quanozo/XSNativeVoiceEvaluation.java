/*
 * Declares static native methods carrying voice-evaluation state, results, failures, volume and
 * speed figures into native code; the class itself holds no state.
 */
package cn.quanozo;

class XSNativeVoiceEvaluation {
    static native void initEngineSuccess();

    static native void setVoiceEvaluationStateCallBack(int state);

    static native void success(String result);

    static native void volumeChange(int volume);

    static native void failure(int errorId, String message);

    static native void currentSpeed(float speed, int netSpeed);

    static native void finishMeasure(long speed);

    static native void measureFailure(int code, String message);

    XSNativeVoiceEvaluation() {
    }
}
