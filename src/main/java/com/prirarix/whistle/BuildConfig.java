package com.prirarix.whistle;

/**
 * Build constants of the app. The Gradle build generated this class; the Maven build has no such
 * step, so it is written by hand with the fields the code reads.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
