package cn.quanozo;

class XSNativeVoiceEvaluation {
    static native void initEngineSuccess();

    static native void setVoiceEvaluationStateCallBack(int i);

    static native void success(String str);

    static native void volumeChange(int i);

    static native void failure(int i, String str);

    XSNativeVoiceEvaluation() {
    }
}
