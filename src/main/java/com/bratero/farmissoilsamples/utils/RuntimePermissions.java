/*
 * Requests fine location permission and reports the outcome to a listener. requestGPS stores the
 * listener and asks the system only when permission is missing and no rationale is due. The
 * Activity must forward its permission result to requestPermissionResponse, which calls
 * permissionGranted or permissionDenied with the request code. When permission is already granted,
 * requestGPS makes no request and calls neither callback.
 */
package com.bratero.farmissoilsamples.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Utility method for runtime permissions (needed for android 6.0+).
 */
public class RuntimePermissions {
    private final static String PERMISSION_GPS = Manifest.permission.ACCESS_FINE_LOCATION;//pagal cia darys gps
    /**
     * Request code passed to the system and matched again in requestPermissionResponse.
     */
    private final static int PERMISSION_GPS_CODE = 1;
    private static final String TAG = "RuntimePermissions";

    /**
     * Replaced on every requestGPS call; when it is null, results are only logged.
     */
    private OnPermissionListener onPermissionListener;

    /**
     * Handler method for permission result.
     * Must be called in {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     */
    public void requestPermissionResponse(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case PERMISSION_GPS_CODE:{
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendPermissionGranted(PERMISSION_GPS_CODE);
                }
                else {
                    sendPermissionDenied(PERMISSION_GPS_CODE);
                }
                // Results carrying any other request code are ignored.
                return;
            }
        }
    }

    private void sendPermissionGranted(int requestCode) {
        if(null != onPermissionListener) onPermissionListener.permissionGranted(requestCode);
        else Log.e(TAG, "sendPermissionGranted: LISTENER IS NULL");
    }

    private void sendPermissionDenied(int requestCode) {
        if(null != onPermissionListener) onPermissionListener.permissionDenied(requestCode);
        else Log.e(TAG, "sendPermissionGranted: LISTENER IS NULL");
    }

    public void requestGPS(final Activity activity, OnPermissionListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
        if (ContextCompat.checkSelfPermission(activity, PERMISSION_GPS) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, no request is made, so no callback fires on this
            // call.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_GPS)) {
                ActivityCompat.requestPermissions(activity, new String[]{PERMISSION_GPS}, PERMISSION_GPS_CODE);
            }
        }
    }

    public interface OnPermissionListener {
        void permissionGranted(int requestCode);
        void permissionDenied(int requestCode);
    }
}
