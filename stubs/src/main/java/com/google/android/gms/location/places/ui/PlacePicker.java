// Stands in for PlacePicker of play-services-places (not served by any registry here): builds the intent that asks the device's
// Play services to pick a place; without Play services on the device no place comes back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

public class PlacePicker {

    public static class IntentBuilder {

        public Intent build(Activity activity) {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE").setPackage("com.google.android.gms");
        }
    }
}
