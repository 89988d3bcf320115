package cn.quanozo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native engine's voice-evaluation side: prints and keeps what reached it.
 */
@Implements(XSNativeVoiceEvaluation.class)
public class ShadowXSNativeVoiceEvaluation {

    public static final List<String> received = new ArrayList<>();

    @Resetter
    public static void reset() {
        received.clear();
    }

    private static void receive(String call) {
        System.out.println("engine <- " + call);
        synchronized (received) {
            received.add(call);
        }
    }

    @Implementation
    protected static void currentSpeed(float speed, int netSpeed) {
        receive("currentSpeed(" + speed + ", " + netSpeed + ")");
    }

    @Implementation
    protected static void finishMeasure(long speed) {
        receive("finishMeasure(" + speed + ")");
    }

    @Implementation
    protected static void measureFailure(int code, String message) {
        receive("measureFailure(" + code + ", " + message + ")");
    }
}
