package com.amplitude.experiment;

import android.app.Application;

/**
 * Stand-in for Amplitude Experiment's Android SDK (not served here): only the members this
 * project calls. There is no experiment server, so no variant is ever assigned.
 */
public final class Experiment {

    public static ExperimentClient initialize(Application application, String apiKey, ExperimentConfig config) {
        return new ExperimentClient();
    }
}
