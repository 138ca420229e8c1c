package com.galnotra.sdk;

/** Stand-in for Helpshift's HTTP stack (a renamed Helpshift internal). */
public class HttpStack {
}
