/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galnotra.sdk;

final class SdkPlaceholder {
}
