/*
 * Runs FragmentMap actions that need a runtime permission: each ...WithPermissionCheck method
 * calls the action at once when the permission is held, and otherwise asks for it with a request
 * code. onRequestPermissionsResult maps that code back, reruns the action if every permission was
 * granted, and on a denied location permission calls locationPermissionNeverAsk or
 * locationPermissionDenied depending on whether Android would still show a rationale. A denied
 * storage request has no callback.
 */
package com.bratero.farmissoilsamples.views;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

// Permission checks and request result handling for the FragmentMap class.
final class FragmentMapPermissionsDispatcher {
    /**
     * The four request codes 0 to 3 must stay distinct, because the result switch tells the
     * requests apart by them alone.
     */
    private static final int REQUEST_CENTERBUTTONCLICK = 0;

    private static final String[] PERMISSION_CENTERBUTTONCLICK = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int REQUEST_ONSTARTLOCATIONPERMISSIONVOID = 1;

    private static final String[] PERMISSION_ONSTARTLOCATIONPERMISSIONVOID = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int REQUEST_ONSTARTSTORAGEPERMISSIONVOID = 2;

    private static final String[] PERMISSION_ONSTARTSTORAGEPERMISSIONVOID = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_SETMYLOCATIONENABLED = 3;

    private static final String[] PERMISSION_SETMYLOCATIONENABLED = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Only static methods are used, so no instance is ever made.
     */
    private FragmentMapPermissionsDispatcher() {
    }

    /**
     * Android delivers the answer asynchronously, so on the request path the action runs later,
     * from onRequestPermissionsResult.
     */
    static void onStartLocationPermissionVoidWithPermissionCheck(@NonNull FragmentMap target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONSTARTLOCATIONPERMISSIONVOID)) {
            target.onStartLocationPermissionVoid();
        } else {
            target.requestPermissions(PERMISSION_ONSTARTLOCATIONPERMISSIONVOID, REQUEST_ONSTARTLOCATIONPERMISSIONVOID);
        }
    }

    static void onStartStoragePermissionVoidWithPermissionCheck(@NonNull FragmentMap target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONSTARTSTORAGEPERMISSIONVOID)) {
            target.onStartStoragePermissionVoid();
        } else {
            target.requestPermissions(PERMISSION_ONSTARTSTORAGEPERMISSIONVOID, REQUEST_ONSTARTSTORAGEPERMISSIONVOID);
        }
    }

    static void setMyLocationEnabledWithPermissionCheck(@NonNull FragmentMap target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SETMYLOCATIONENABLED)) {
            target.setMyLocationEnabled();
        } else {
            target.requestPermissions(PERMISSION_SETMYLOCATIONENABLED, REQUEST_SETMYLOCATIONENABLED);
        }
    }

    static void centerButtonClickWithPermissionCheck(@NonNull FragmentMap target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_CENTERBUTTONCLICK)) {
            target.centerButtonClick();
        } else {
            target.requestPermissions(PERMISSION_CENTERBUTTONCLICK, REQUEST_CENTERBUTTONCLICK);
        }
    }

    /** Handles onRequestPermissionsResult. */
    static void onRequestPermissionsResult(@NonNull FragmentMap target, int requestCode,
            @NonNull int[] grantResults) {
        // Codes other than the four declared here are ignored.
        switch (requestCode) {
            case REQUEST_CENTERBUTTONCLICK:
            // Continues the click only when every permission in the request was granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.centerButtonClick();
            } else {
                // No rationale after a denial means the permission can no longer be requested from
                // the dialog.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CENTERBUTTONCLICK)) {
                    // Never ask again selected, or device policy prohibits the app from having that permission.
                    target.locationPermissionNeverAsk();
                }else{
                    target.locationPermissionDenied();
                }
            }
            break;
            case REQUEST_ONSTARTLOCATIONPERMISSIONVOID:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onStartLocationPermissionVoid();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSTARTLOCATIONPERMISSIONVOID)) {
                    // Never ask again selected, or device policy prohibits the app from having that permission.
                    target.locationPermissionNeverAsk();
                }else{
                    target.locationPermissionDenied();
                }
            }
            break;
            case REQUEST_ONSTARTSTORAGEPERMISSIONVOID:
            // Denying storage calls nothing on the target; the action simply does not run.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onStartStoragePermissionVoid();
            }
            break;
            case REQUEST_SETMYLOCATIONENABLED:
            // Handled like the location cases above: a grant enables the location layer, and a
            // denial picks one of the two denial callbacks.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.setMyLocationEnabled();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETMYLOCATIONENABLED)) {
                    // Never ask again selected, or device policy prohibits the app from having that permission.
                    target.locationPermissionNeverAsk();
                } else {
                    target.locationPermissionDenied();
                }
            }
            break;
        }
    }
}
