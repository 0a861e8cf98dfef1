// Stands in for Place of play-services-places (not served by any registry here): a place picked by the place picker.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    LatLng getLatLng();
}
