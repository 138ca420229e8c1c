package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: names an API that a client is built with, and the type of its options.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
