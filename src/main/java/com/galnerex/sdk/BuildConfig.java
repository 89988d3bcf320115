package com.galnerex.sdk;

public final class BuildConfig {
}
