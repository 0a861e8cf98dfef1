/*
 * Sets a fixed location for the clone by launching the Play Services place picker and storing the
 * picked latitude and longitude in cloneSettings. showDialog starts the picker through the
 * fragment with placePickerRequestCode. onPlaceSelected takes the returned intent and decodes the
 * place. The option counts as checked only while both coordinates are non-null, and tapping a
 * checked option clears them instead of opening the picker.
 */
package id.pelteto.clone.app.options;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.option.Hidden;
import id.pelteto.clone.app.option.Marked;
import id.pelteto.clone.app.option.Option;
import id.pelteto.clone.app.option.PremiumOnly;

import util.ToastUtils;

@Marked
@PremiumOnly
@Hidden
public class SpoofLocationOption extends Option {
    private static final String TAG = "af";

    /**
     * Masking with 0xffff keeps the code in 0..65535, the range a support Fragment accepts for
     * startActivityForResult.
     */
    public static final int placePickerRequestCode = SpoofLocationOption.class.hashCode() & 0xffff;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the option.
     */
    private Handler handler = new Handler();

    public SpoofLocationOption() {
        super(R.drawable.ic_my_location_black_24dp, R.string.spoof_location_title);
    }

    @Override
    public final Boolean getChecked() {
        return cloneSettings.spoofLocationLatitude != null && cloneSettings.spoofLocationLongitude != null;
    }

    /**
     * Expects the picker's result intent. Any failure is only logged and leaves the coordinates
     * unchanged. That includes a missing selected_place extra, which leaves placeParcelable null
     * so the getLatLng call throws.
     */
    public final void onPlaceSelected(Intent data) {
        try {
            Preconditions.checkNotNull(data, "intent must not be null");
            Preconditions.checkNotNull(context, "context must not be null");

            // The picked place is stored as a marshalled parcel in the result intent
            Parcelable.Creator<PlaceEntity> creator = PlaceEntity.CREATOR;
            byte[] placeBytes = data.getByteArrayExtra("selected_place");
            com.google.android.gms.common.internal.safeparcel.SafeParcelable placeParcelable;
            if (placeBytes == null) {
                placeParcelable = null;
            } else {
                Preconditions.checkNotNull(creator);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(placeBytes, 0, placeBytes.length);
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 before createFromParcel can read the fields.
                parcel.setDataPosition(0);
                placeParcelable = creator.createFromParcel(parcel);
                parcel.recycle();
            }

            Place place = (Place) placeParcelable;
            LatLng latLng = place.getLatLng();
            // A place without coordinates changes nothing and triggers no refresh.
            if (latLng != null) {
                cloneSettings.spoofLocationLatitude = latLng.latitude;
                cloneSettings.spoofLocationLongitude = latLng.longitude;

                refreshAndBroadcast();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public final CharSequence getSummary() {
        return context.getString(R.string.spoof_location_summary) + " " + context.getString(R.string.spoof_location_summary2);
    }

    @Override
    public final void showDialog() {
        if (!getChecked()) {
            try {
                com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
                int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
                // Any result other than 0, ConnectionResult.SUCCESS, shows the requirement dialog
                // and returns before any options are disabled.
                if (resultCode != 0) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.spoof_location_title)
                            .setMessage(R.string.option_requires_google_play_services)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                    return;
                }

                // All options are disabled while the picker launches. The posted runnable
                // re-enables them 2500 ms later, and any exception it throws is ignored.
                setAllEnabled(false);

                // Re-enables the options after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setAllEnabled(true);
                        } catch (Exception ignored) {
                        }
                    }
                }, 2500);

                com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder intentBuilder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();

                fragment.startActivityForResult(intentBuilder.build(fragment.getActivity()), placePickerRequestCode);
            } catch (final Exception e) {
                Log.w(TAG, e);
                // If building or starting the picker fails, options are re-enabled at once; the
                // pending runnable still runs later.
                setAllEnabled(true);
                ToastUtils.showError("Failed to open location picker.");
            }
        } else {
            // In the checked case a tap switches the option off: both coordinates are cleared
            // together, so getChecked becomes false.
            cloneSettings.spoofLocationLatitude = null;
            cloneSettings.spoofLocationLongitude = null;
            refreshAndBroadcast();
        }
    }
}
