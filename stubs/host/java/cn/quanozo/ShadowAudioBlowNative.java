package cn.quanozo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native engine's blow handler: prints and keeps what reached it.
 */
@Implements(AudioBlowNative.class)
public class ShadowAudioBlowNative {

    public static final List<Float> blows = new ArrayList<>();

    @Resetter
    public static void reset() {
        blows.clear();
    }

    @Implementation
    protected static void blowAction(float volume) {
        System.out.println("engine <- blowAction(" + volume + ")");
        synchronized (blows) {
            blows.add(volume);
        }
    }
}
