/*
 * Mutes the media stream when the first activity of an app session is created and reasserts that
 * mute several times over about four seconds. mMediaVolumeSilenced limits this to once per session
 * until onAppExit clears it, so the next session mutes again. Nothing in this code unmutes the
 * stream.
 */
package id.pelteto.clone.app.classes.secondary;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.widget.Toast;

import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.activity.OnAppExitListener;

public class MuteOnStart extends OnAppExitListener {
    private static final String TAG = MuteOnStart.class.getSimpleName();
    
    private boolean mMediaVolumeSilenced;

    public void install() { 
        Log.i(TAG, "install; ");
        
        init(); 
    }

    @Override
    protected void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
        
        if (!mMediaVolumeSilenced) {
            silenceMediaVolume(activity);
            // Set even when silencing failed, so a failure is not retried within the same session.
            mMediaVolumeSilenced = true;
        }
    }
    
    @Override
    protected void onAppExit(Context context) {
        mMediaVolumeSilenced = false;
    }

    private static void silenceMediaVolume(Context context) {
        Log.i(TAG, "silenceMediaVolume; ");
        
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                Log.i(TAG, "silenceMediaVolume; initially silenced media volume");
                
                // This Handler binds to the calling thread's looper; the five posts run at 0,
                // 1000, 2000, 3000 and 4000 ms, each muting the stream again, so an unmute inside
                // that window is undone at the next tick.
                Handler handler = new Handler();
                for (int i = 0; i < 5; ++i) {
                    handler.postDelayed(new Runnable() {
                        @Override 
                        public void run() {
                            try {
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                                Log.i(TAG, "run; silenced media volume");
                            } catch (Exception e) {
                                Log.w(TAG, e);
                            }
                        }
                    }, i * 1000);
                }
            }
        } catch (Exception e) {
            // A failure getting the service, muting or posting is shown to the user as a long
            // toast as well as logged.
            Toast.makeText(context, "Failed to silence media volume.", Toast.LENGTH_LONG).show();
            Log.w(TAG, e);
        }
    }
}
