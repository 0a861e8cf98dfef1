/*
 * While the app has activities, forces the audio mode to in-communication and mutes the
 * microphone, repeating this on each activity creation and on each timer callback from the base
 * listener. On app exit it restores the audio mode captured before the first mute and unmutes the
 * microphone, with mOldMode carrying that mode between the two paths. Each call that actually
 * flips the microphone state shows a toast whose text comes from re-reading the state afterwards.
 */
package id.pelteto.clone.app.classes.secondary;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.Utils;
import id.pelteto.clone.app.classes.secondary.util.activity.OnAppExitListener;

public class MuteMic extends OnAppExitListener {
    private static final String TAG = MuteMic.class.getSimpleName();
    
    /**
     * MODE_INVALID marks that no original mode has been captured yet; unmute does not reset it, so
     * the mode saved on the first mute is the one restored on every later exit.
     */
    private int mOldMode = AudioManager.MODE_INVALID;

    public void install() { 
        Log.i(TAG, "install; ");
        
        init(); 
    }

    @Override
    protected void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
        mute(activity);
    }

    @Override
    protected void onActivityTimer(Activity activity) { 
        mute(activity); 
    }

    @Override
    protected void onAppExit(Context context) {
        unmute(context);
    }

    private void mute(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            
            if (am != null) {
                // Capturing only while the sentinel is set keeps later calls from saving the
                // forced in-communication mode as the original.
                if (mOldMode == AudioManager.MODE_INVALID) {
                    mOldMode = am.getMode();
                }              
                // The mode is set on every call, even when the microphone is already muted, so a
                // mode changed elsewhere is forced back at the next create or timer tick.
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                
                if (!am.isMicrophoneMute()) {
                    am.setMicrophoneMute(true);
                    
                    CharSequence text;
                    // The state is read again after the request because the mute may not take
                    // effect, and the toast reports what actually happened, using the resource
                    // text or the given fallback.
                    if (am.isMicrophoneMute()) {
                        text = Utils.getAppClonerResourceText(context, "mic_mute_success_message", "Mic muted.");
                    } else {
                        text = Utils.getAppClonerResourceText(context, "mic_mute_error_message", "Failed to mute mic.");
                    }
                    
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the rest of this mute attempt is skipped, so the next
            // create or timer tick tries again.
            Log.w(TAG, e);
        }
    }

    private void unmute(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            
            if (am != null) {
                // If no mode was ever captured, the current mode is left as it is.
                if (mOldMode != AudioManager.MODE_INVALID) {
                   am.setMode(mOldMode);            
                }

                if (am.isMicrophoneMute()) {
                    am.setMicrophoneMute(false);
                    
                    CharSequence text;
                    if (am.isMicrophoneMute()) {
                        text = Utils.getAppClonerResourceText(context, "mic_unmute_error_message", "Failed to unmute mic.");
                    } else {
                        text = Utils.getAppClonerResourceText(context, "mic_unmute_success_message", "Mic unmuted.");
                    }
                    
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
