package com.amplitude.experiment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for Amplitude Experiment's client: keeps the user; with no server nothing is assigned.
 */
public class ExperimentClient {

    private ExperimentUser user;

    public Future<ExperimentClient> fetch(ExperimentUser user) {
        this.user = user;
        return CompletableFuture.completedFuture(this);
    }

    public ExperimentUser getUser() {
        return user;
    }

    public Variant variant(String key, Variant fallback) {
        return fallback;
    }
}
