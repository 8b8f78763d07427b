/*
 * Shows the splash layout, then, 350 ms after creation, checks Google Play services and either
 * hands off to GooglePlayServicesActivity or starts ActivityDrawer. It finishes itself in both
 * cases, so it leaves the back stack.
 */
package com.bratero.farmissoilsamples.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.bratero.farmissoilsamples.R;

public class SplashActivity extends AppCompatActivity{

	public final static int REQUEST = 15;
	protected Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.overridePendingTransition(R.anim.fade_nowere, R.anim.fade_out);
		handler = new Handler();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The check is posted from onPostCreate, so the delay starts after creation completes and
		// the splash stays visible for at least 350 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SplashActivity.this) != ConnectionResult.SUCCESS){
					Intent intent = new Intent(SplashActivity.this, GooglePlayServicesActivity.class);
					startActivity(intent);
					finish();
				} else {
					startApp();
				}
			}
		}, 350);

	}

	public void startApp(){
		startActivity(new Intent(this, ActivityDrawer.class));
		finish();
	}
	
}
