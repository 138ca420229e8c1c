package com.galnotra.sdk;

/** Stand-in for Helpshift's network response (a renamed Helpshift internal). */
public class NetworkResponse {
    public Object data;
}
