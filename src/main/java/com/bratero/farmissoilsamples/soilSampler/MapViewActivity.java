/*
 * Hosts the soil sampling screen. onCreate builds the grid database helper, the navigation object
 * and the canvas grid maker and mover, registers for GPS updates, stores the display size in
 * SamplerData, builds a camera position from saved preferences, and then wires the button
 * listeners. While paintingCahnging is true, each touch on the window also goes to the grid mover
 * after normal view dispatch. onDestroy removes the location updates that onCreate registered.
 */
package com.bratero.farmissoilsamples.soilSampler;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.database.GridData;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMaker;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMover;
import com.bratero.farmissoilsamples.soilSampler.canvas.DrawingPanelView;

import java.util.List;

public class MapViewActivity extends FragmentActivity{

	/**
	 * Heat layer selectors; the values are distinct but not in declaration order, so compare
	 * against the constants rather than by position.
	 */
	public static final int HEAT_OPTION_NITROGEN = 0;
	public static final int HEAT_OPTION_PHOSPORUS = 2;
	public static final int HEAT_OPTION_PH_LEVEL = 3;
	public static final int HEAT_OPTION_POTASSIUM = 1;

	private CameraPosition cameraPosition;
	private Navigation naviii;

	private LocationManager lm;
	private LocationListener locationListener;

	private MenuItem Done;

	private Button startNavigating;
	private Button setMarked;
	private Button stopfield;

	/**
	 * When true, dispatchTouchEvent forwards touches to mCanvasGridMover as well as to the views.
	 */
	private boolean paintingCahnging = false;
	/**
	 * Tracks which of the two labels startNavigating shows; navigateListener toggles it and
	 * showmetersChooser resets it.
	 */
	private boolean navigation=false;
	
	private CanvasGridMover mCanvasGridMover;
	private CanvasGridMaker mCanvasGridMaker;

	private HeatCanvas heatPanelView;

	private DrawingPanelView paintgridCanvas;



	private double[] boundsOfPoly;
	

	
	
	
	private void SetGrid(double areaBDEED)
	{	
	}

	public void soilSampledialog()
	{
	}
	
	
	
	private void setField()
	{

	}
	
	

	
	
	public void OnclickSetMarked()
	{
		setMarked.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
		soilSampledialog();
			}			
		});
	}

	
	public void setTile()
	{
		final Dialog dialog = new Dialog(MapViewActivity.this);
	}


	
	GridData db ;

	TextView soilId;
	TextView soilcount;

    private int AREAID=1;

	private int meginionr=1;
	private SharedPreferences prefs;
	
	private List<LatLng> points;
	private GroundOverlay mGroundOverlay;
	private int merkerIndex=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		db =  new GridData(this);

		naviii = new Navigation();
		mCanvasGridMaker=new CanvasGridMaker();
		mCanvasGridMover =  new CanvasGridMover();

		lm =  (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		// Asks for a GPS fix at most every 1500 ms and after 0.001 m of movement; the same
		// listener object has to be passed to removeUpdates in onDestroy.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1500, (float) 0.001 , locationListener);


        //Calculate display sizes
		Display display = getWindowManager().getDefaultDisplay();
        // Overwrites the 1080 x 1920 values in SamplerData, which HeatCanvas uses as its bitmap
        // size.
        SamplerData.getInstance().setScreenHeight(display.getHeight());
        SamplerData.getInstance().setScreenWidth(display.getWidth());
		//Read settings
        prefs = getSharedPreferences("noframe.soilsample.lt", 0);

        // Position and zoom are stored as floats, so saved coordinates keep only float precision;
        // the literals apply when a key is missing.
        double tgtLat=prefs.getFloat("Lat", 54.18276f);
        double tgtLng=prefs.getFloat("Lng", 23.762966f);
		float zom=prefs.getFloat("Zoom", 6f);

		
		 cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(tgtLat,tgtLng)).zoom(zom).build();
		
	   
		  //set on click Listeners
		navigateListener();
		OnclickSetMarked();	
		markerClickedListener();		
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater();
		
		return super.onCreateOptionsMenu(menu);
	}

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	        return super.onOptionsItemSelected(item);
	    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (lm != null && locationListener != null) {
			lm.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event goes through normal dispatch first, so the map and buttons react before the
		// grid mover sees it, and true is returned whatever they did.
		super.dispatchTouchEvent(ev);

		
			if(paintingCahnging)
			{
				mCanvasGridMover.controllls(ev, mCanvasGridMaker);
			}

		return true; 
	}//END OF DISPATH T EV



	private void showmetersChooser()
	{
		// Only switches from the active state back to the start label; it does nothing when
		// navigation is already off.
		if(navigation)
		{
	        startNavigating.setText("Pradeti tyrimus");
			navigation=false;
		}
	}

	
	public void navigateListener()
	{
		startNavigating.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				if(navigation)
				{
			        startNavigating.setText("Pradeti tyrimus");
					navigation=false;
				}
				else
				{
			        startNavigating.setText("baigti tyrimus");
					navigation=true;
				}
			}		
		});		
	}

	
	
	private void markerClickedListener()
	{

	}
	

	
	public void removeGrid(){
	
	}


}
