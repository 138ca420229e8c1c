package com.galnotra.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;

/** Creates new instances of AccessToken from a parcel. */
public final class AccessTokenCreator implements Parcelable.Creator {
    /**
     * Create new instances of the AccessToken type from a parcel.
     *
     * @param source Parcel to read the AccessToken from
     * @return A new instance of the AccessToken class.
     */
    @Override
    public AccessToken createFromParcel(Parcel source) {
        // Delegates to the AccessToken Parcel constructor, so the parcel must hold fields in the
        // order that AccessToken writes them.
        return new AccessToken(source);
    }

    /**
     * Create a new array of AccessToken instances.
     *
     * @param size The size of the array
     * @return An array of the AccessToken class, with every entry initialized to null.
     */
    @Override
    public AccessToken[] newArray(int size) {
        // Parcelable.Creator requires this for typed arrays; entries start as null.
        return new  AccessToken[size];
    }
}
