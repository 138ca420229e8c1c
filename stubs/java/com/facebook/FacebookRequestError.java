package com.facebook;

import android.os.Parcel;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError (Facebook's servers are not rebuilt here): the error code and
 * message of a failed Graph request.
 */
public final class FacebookRequestError {

    private final int errorCode;
    private final String errorMessage;

    /**
     * Reads an error written as its code and its message.
     */
    public FacebookRequestError(Parcel parcel, byte unused) {
        this.errorCode = parcel.readInt();
        this.errorMessage = parcel.readString();
    }
}
