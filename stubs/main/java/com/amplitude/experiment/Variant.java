package com.amplitude.experiment;

/**
 * Stand-in for Amplitude Experiment's variant.
 */
public class Variant {

    public String value;
    public Object payload;
}
