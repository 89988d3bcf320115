/*
 * Expects startDownload to throw a RuntimeException with the message please init sdk first! when
 * init was never called.
 */
package com.quanozo.saassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A sandbox of its own (other instrumentation), so the SDK's singleton starts uninitialised. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quanozo.saassdk")
public class BeforeInitTest {

    @Test
    public void nothingStartsBeforeInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The exception comes out of the call itself, so the empty listener is never needed.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> EllaReaderApi.getInstance().startDownload(activity, "A", "sign", code -> { }));
        assertEquals("please init sdk first!", e.getMessage());
    }
}
