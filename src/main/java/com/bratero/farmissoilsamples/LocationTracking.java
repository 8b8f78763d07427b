/*
 * Centers the map camera on the device location and switches a follow mode in which every location
 * update pans the camera. Each public method first checks fine-location permission. Without it,
 * the method stores a callback in the shared PermissionsListener that re-runs the same call, then
 * fires onStartLocationClick, so the work resumes only when onStartLocationGranted is invoked
 * later. The follow state lives in Data: its flag, the map's location-change listener and the
 * active or inactive icon on the center button change together.
 */
package com.bratero.farmissoilsamples;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.views.widgets.MegaToast;

public class LocationTracking {
    /**
     * zoom raises the camera to at least zoom 17, showLocationError shows a toast when no fix is
     * known, and folow enters follow mode once the camera animation finishes.
     */
    public static void centerMyPosition(Context ctx, boolean zoom, boolean showLocationError, boolean folow) {

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This replaces any granted callback stored before, so only the most recent pending
            // request is retried.
            Data.getInstance().getPermissionsListener().setLocationGrantedListener(new PermissionsListener.OnStartClickLocationPermissionGranted() {
                @Override
                public void onStartClickLocationPermissionGranted() {
                    checkIfCenteredOnMyPosition(ctx, zoom, showLocationError, folow);
                }
            });
            Data.getInstance().getPermissionsListener().onStartLocationClick();
        } else {
            checkIfCenteredOnMyPosition(ctx, zoom, showLocationError, folow);
        }
    }

    /**
     * Returns false without moving the camera when the map is not set yet or the my-location layer
     * has no fix; otherwise it starts the animation and returns true before the animation ends.
     */
    private static boolean checkIfCenteredOnMyPosition(Context ctx, boolean zoom, boolean showLocationErrors, boolean folow) {
        if(Data.getInstance().getMap() == null) return false;
        Data.getInstance().getMap().setMyLocationEnabled(true);
        Location location = Data.getInstance().getMap().getMyLocation();

        if(location == null){
            if (showLocationErrors){
                MegaToast.showTextShort(ctx, ctx.getString(R.string.location_not_available));
            }
            return false;
        }

        CameraPosition cameraPosition = Data.getInstance().getMap().getCameraPosition();
        float zoomLevel = cameraPosition.zoom;
        // Only ever raises the zoom: with zoom true, a current level of 14 becomes 17 while 18
        // stays 18; with zoom false the current level is kept.
        if(zoom && cameraPosition.zoom < 17f) {
            zoomLevel = 17f;
        }
        cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.getLatitude(), location.getLongitude())) // Sets the center of the map to the user's location
                .bearing(cameraPosition.bearing) // Keeps the current orientation of the camera
                .zoom(zoomLevel)                   // Sets the zoom
                .tilt(cameraPosition.tilt)                   // Keeps the current tilt of the camera
                .build();

        // The icon turns active before the animation so the button reacts at once; onCancel below
        // turns it back if the animation is interrupted.
        if(folow) Data.getInstance().getMapStatesController().getCenter().setImageResource(R.drawable.ic_my_location_active);

        Data.getInstance().getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (folow) setMapFolowings(ctx);
            }

            @Override
            public void onCancel() {
                if (folow) {
                    Data.getInstance().getMapStatesController().getCenter().setImageResource(R.drawable.ic_my_location_inactive);
                    LocationTracking.setMapNotFollowing(ctx);
                }
            }
        });

        return true;
    }

    public static void setMapFolowings(Context ctx){
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Data.getInstance().getPermissionsListener().setLocationGrantedListener(new PermissionsListener.OnStartClickLocationPermissionGranted() {
                @Override
                public void onStartClickLocationPermissionGranted() {
                    setMapFolowings(ctx);
                }
            });
            Data.getInstance().getPermissionsListener().onStartLocationClick();
        } else {

            // If already following, or if no fix is known (a toast is shown), this only re-centers
            // without error toasts and returns. When not yet following and a fix exists, this
            // check has already started one centering animation.
            if(Data.getInstance().isFolowing() || !checkIfCenteredOnMyPosition(ctx, true, true, false)) {
                checkIfCenteredOnMyPosition(ctx, true, false, false);
                return;
            }

            if(!checkIfCenteredOnMyPosition(ctx, true, true, false)){
                setMapNotFollowing(ctx);
                return;
            }

            Data.getInstance().setFolowing(true);
            Data.getInstance().getMapStatesController().getCenter().setImageResource(R.drawable.ic_my_location_active);
            Data.getInstance().getMap().setMyLocationEnabled(true);
            // Each later fix pans the camera at its current zoom, and null fixes are skipped; the
            // listener stays until setMapNotFollowing clears it.
            Data.getInstance().getMap().setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    if(location == null) return;
                    Data.getInstance().getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            });
        }

    }

    /**
     * Does nothing when not following; otherwise it clears the flag, removes the location-change
     * listener so the camera stops panning, and restores the inactive icon.
     */
    public static void setMapNotFollowing(Context ctx){
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Data.getInstance().getPermissionsListener().setLocationGrantedListener(new PermissionsListener.OnStartClickLocationPermissionGranted() {
                @Override
                public void onStartClickLocationPermissionGranted() {
                    setMapNotFollowing(ctx);
                }
            });
            Data.getInstance().getPermissionsListener().onStartLocationClick();
        } else {

            if(!Data.getInstance().isFolowing()) return;

            Data.getInstance().setFolowing(false);
            // The my-location layer stays on, so the location dot remains visible after following
            // stops.
            Data.getInstance().getMap().setMyLocationEnabled(true);
            Data.getInstance().getMap().setOnMyLocationChangeListener(null);
            Data.getInstance().getMapStatesController().getCenter().setImageResource(R.drawable.ic_my_location_inactive);
        }
    }
}
