package com.galnotra.sdk;

/** Stand-in for Helpshift's FAQ search query (a renamed Helpshift internal); used as a type only. */
public class SearchQuery {
}
