/*
 * Empty final class that declares no fields or methods.
 */
package com.galnotra.sdk;

public final class Placeholder {
}
