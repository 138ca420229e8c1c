package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's ShareContent: the common type of the contents that the share dialog shows.
 */
public abstract class ShareContent {

    ShareContent() {
    }
}
