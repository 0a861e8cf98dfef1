package id.pelteto.clone.app.classes.secondary;

import android.content.Context;

import id.pelteto.clone.app.classes.secondary.util.Log;

import java.util.List;

public class DisableSmsAccess {

    private static final String TAG = DisableSmsAccess.class.getSimpleName();

    public void init(Context context) {
        Log.i(TAG, "init; ");

        try {
            new DisableContentProviderAccess() {
                @Override
                protected boolean accept(List<String> authorities) {
                    // Matches providers whose authority list contains "sms" or "mms-sms". Any
                    // other authority, or an empty list, is not matched.
                    return authorities.contains("sms") || authorities.contains("mms-sms");
                }
            }.init();

            Log.i(TAG, "init; DisableSmsAccess installed");
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

}
