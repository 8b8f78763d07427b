// Stand-in for Play services' LocationCallback: receives the fixes of a location request.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
