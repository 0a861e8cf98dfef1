// Stands in for PlaceEntity of play-services-places (not served by any registry here): a Place read from the picker's result parcel.
// The parcel holds latitude and longitude as two doubles in this stand-in.
package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceEntity extends AbstractSafeParcelable implements Place {

    public static final Parcelable.Creator<PlaceEntity> CREATOR = new Parcelable.Creator<PlaceEntity>() {

        @Override
        public PlaceEntity createFromParcel(Parcel in) {
            return new PlaceEntity(new LatLng(in.readDouble(), in.readDouble()));
        }

        @Override
        public PlaceEntity[] newArray(int size) {
            return new PlaceEntity[size];
        }
    };

    private final LatLng latLng;

    private PlaceEntity(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latLng.latitude);
        dest.writeDouble(latLng.longitude);
    }
}
