package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's log levels (only the one the project sets).
 */
public enum LogLevel {
    ERROR
}
