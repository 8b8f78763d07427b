/*
 * A gate screen shown when Google Play services is not usable. It reads the availability code and,
 * on success, restarts SplashActivity and finishes. For other codes it sets the title, the message
 * and a single button that either launches the resolution intent from Google Play services or
 * closes the screen. The code is checked again in onResume and after a result with request code 5,
 * so once the user fixes the problem the app moves on without further taps; errorCode is shared
 * with the click listener that builds the resolution intent.
 */
package com.bratero.farmissoilsamples.views;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.R;

public class GooglePlayServicesActivity extends AppCompatActivity {

    private GoogleApiAvailability googleApiAvailability;

    Button actionButton;
    TextView errorText;
    TextView title;
    /**
     * Holds -1 until onCreate reads the real availability code; onResume and onActivityResult
     * overwrite it, so the resolve button uses the most recent check.
     */
    private int errorCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this).logEvent("start_GooglePlayServicesActivity", null);

        setContentView(R.layout.activity_start);
        title = (TextView) findViewById(R.id.title);
        errorText = (TextView) findViewById(R.id.error_text);
        actionButton = (Button) findViewById(R.id.action_button);
        googleApiAvailability = GoogleApiAvailability.getInstance();
        errorCode = googleApiAvailability.isGooglePlayServicesAvailable(this);

        if (errorCode != ConnectionResult.SUCCESS) {
            // Update required, missing and disabled only attach the resolve listener, leaving the
            // layout's own texts in place.
            if (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                actionButton.setOnClickListener(onClickListener);
            } else if (errorCode == ConnectionResult.SERVICE_MISSING) {
                actionButton.setOnClickListener(onClickListener);
            } else if (errorCode == ConnectionResult.SERVICE_DISABLED) {
                actionButton.setOnClickListener(onClickListener);
            } else if (errorCode == ConnectionResult.SERVICE_INVALID) {
                title.setText(getString(R.string.error));
                actionButton.setText(getString(R.string.error));
                actionButton.setOnClickListener(exit);
            } else if (googleApiAvailability.isUserResolvableError(errorCode)) {
                actionButton.setOnClickListener(onClickListener);
                title.setText(getString(R.string.error));
                errorText.setText(googleApiAvailability.getErrorString(errorCode));
                actionButton.setText(getString(R.string.try_resolve));
            } else {
                title.setText(getString(R.string.error));
                errorText.setText(googleApiAvailability.getErrorString(errorCode));
                actionButton.setText(getString(R.string.base_exit));
                actionButton.setOnClickListener(exit);
            }
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            // The splash flow restarts, and this screen finishes so that it leaves the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
            finish();
        }

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PendingIntent pendingIntent;
            try {
                // Request code 5 is the same value onActivityResult tests for; a null intent means
                // no resolution is offered, so a toast reports the failure.
                pendingIntent = googleApiAvailability.getErrorResolutionPendingIntent(GooglePlayServicesActivity.this, errorCode, 5);
                if (pendingIntent != null) {
                    pendingIntent.send();
                } else {
                    Toast.makeText(GooglePlayServicesActivity.this, getString(R.string.updating_google_play_services_click_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener exit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Rechecks each time the screen returns, for example after an update in the Play Store, and
     * leaves for the splash once the code is SUCCESS.
     */
    @Override
    protected void onResume() {
        super.onResume();
        errorCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (errorCode == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 5 triggers a recheck.
        if (resultCode == RESULT_OK && requestCode == 5) {
            errorCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
            if (errorCode == ConnectionResult.SUCCESS) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                finish();
            }
        }
    }
}
