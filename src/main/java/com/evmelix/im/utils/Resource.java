/*
 * Wraps one Uri so it can travel through an Android Parcel. Every non-empty constructor stores a
 * Uri, whether passed in, parsed from a string, copied from another Resource or read from a
 * Parcel. Hashing and equality both go through that Uri.
 */
package com.evmelix.im.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class Resource implements Parcelable {
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel parcel) {
            return new Resource(parcel);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
    protected Uri uri;

    public Resource() {

    }

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Resource(String uri) {
        this(Uri.parse(uri));
    }

    public Resource(Parcel in) {
        // Reads the single Uri that writeToParcel writes with the same helper; any added field
        // must be written and read in the same order.
        this(ParcelUtils.readFromParcel(in, Uri.class));
    }

    public Resource(Resource other) {
        this.uri = other.getUri();
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    public boolean equals(Resource other) {
        // Returns false when other is null, or when other has no Uri but this one does. In every
        // other case the outcome is left to Uri.equals.
        if (other != null && (other.getUri() != null || this.getUri() == null)) {
            return other.getUri().equals(this.getUri());
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
