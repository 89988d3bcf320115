package cn.quanozo;

class XSNativeVoiceEvaluation {
    static native void initEngineSuccess();

    static native void setVoiceEvaluationStateCallBack(int i);

    static native void success(String str);

    static native void volumeChange(int i);

    static native void failure(int i, String str);

    static native void currentSpeed(float speed, int netSpeed);

    static native void finishMeasure(long speed);

    static native void measureFailure(int code, String message);

    XSNativeVoiceEvaluation() {
    }
}
