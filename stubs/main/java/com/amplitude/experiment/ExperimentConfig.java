package com.amplitude.experiment;

/**
 * Stand-in for Amplitude Experiment's config: defaults only.
 */
public class ExperimentConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ExperimentConfig build() {
            return new ExperimentConfig();
        }
    }
}
