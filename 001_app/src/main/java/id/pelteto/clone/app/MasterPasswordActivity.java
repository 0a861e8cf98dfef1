package id.pelteto.clone.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import id.pelteto.clone.app.util.ToastUtils2;

/**
 * The lock MainActivity opens while a master password or fingerprint unlock is set. It finishes
 * only on the right password or a recognized fingerprint; back closes the whole app instead.
 */
public class MasterPasswordActivity extends AppCompatActivity {

    private static final String TAG = MasterPasswordActivity.class.getSimpleName();

    private String masterPassword;
    private boolean useFingerprint;
    private EditText passwordText;
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_password);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        masterPassword = preferences.getString("master_password", null);
        useFingerprint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && preferences.getBoolean("unlock_using_fingerprint", false);

        passwordText = (EditText) findViewById(R.id.password);
        View unlockButton = findViewById(R.id.unlock);
        if (TextUtils.isEmpty(masterPassword)) {
            passwordText.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
        }
        if (!useFingerprint) {
            findViewById(R.id.fingerprint).setVisibility(View.GONE);
        }
        unlockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkPassword();
            }
        });
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                checkPassword();
                return true;
            }
        });
    }

    private void checkPassword() {
        if (!TextUtils.isEmpty(masterPassword) && masterPassword.equals(passwordText.getText().toString())) {
            finish();
        } else {
            passwordText.setText(null);
            passwordText.setError(getString(R.string.master_password_wrong_message));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (useFingerprint) {
            startFingerprintListening();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintListening() {
        try {
            FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            cancellationSignal = new CancellationSignal();
            fm.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    ToastUtils2.showToast(MasterPasswordActivity.this, R.string.master_password_fingerprint_failed_message);
                }
            }, null);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the lock any other way than unlocking closes the app, so it stays locked.
        ActivityCompat.finishAffinity(this);
    }
}
