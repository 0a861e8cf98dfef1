/*
 * Shows two toasts and copies the launching intent's extras into an intent for MainActivity. After
 * half a second it starts MainActivity and closes itself.
 */
package id.pelteto.clone.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import apkeditor.Utils;

public class StartActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	Utils.showToast(this,"C\u034fl\u034fo\u034fn\u034fe\u034f A\u034fp\u034fp\u034f+\u034f v\u034f1\u034f.\u034f0\u034f.\u034f0\u034f.\u034f1\u034f");
        super.onCreate(savedInstanceState);
	Utils.showToast(this,"M\u034fo\u034fd\u034f b\u034fy\u034f S\u034fa\u034fm\u034fp\u034fl\u034fe\u034f T\u034fe\u034fa\u034fm\u034f");
        final Intent intent = new Intent(this, MainActivity.class);
	try {
            // Copies the extras of the launching intent so MainActivity receives them. On failure
            // this is logged and MainActivity starts without them.
            intent.putExtras(getIntent());
        } catch(Exception ex)
        	{
        		Log.w(StartActivity.TAG,ex);
        	}
        // The Handler is created on the main thread in onCreate, so the delayed launch and finish
        // run there after 500 ms.
        new Handler().postDelayed(new Runnable(){
        	
                @Override
                public void run(){
                	StartActivity.this.startActivity(intent);
                	StartActivity.this.finish();
                }
            }, 500L);
    }
	private static final String TAG = StartActivity.class.getSimpleName();
}
