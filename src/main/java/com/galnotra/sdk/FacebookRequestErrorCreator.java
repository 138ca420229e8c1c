/*
 * Parcelable creator that rebuilds FacebookRequestError objects from a Parcel and allocates typed
 * arrays of them. It uses the error class's constructor that takes the parcel and a fixed byte
 * argument.
 */
package com.galnotra.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.FacebookRequestError;

public final class FacebookRequestErrorCreator implements Parcelable.Creator
{
    private static FacebookRequestError newInstance(Parcel parcel)
    {
        return new FacebookRequestError(parcel, (byte) 0);
    }

    private static FacebookRequestError[] createArray(int size)
    {
        return new FacebookRequestError[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new FacebookRequestError(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new FacebookRequestError[size];
    }
}
