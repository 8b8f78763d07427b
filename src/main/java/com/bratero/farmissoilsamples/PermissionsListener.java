/*
 * Holds four optional callbacks, one per slot, for location and storage permission: a click slot
 * fired when a permission is needed and a granted slot fired once it is given. Each setter
 * replaces whatever its slot held, and each fire method does nothing while its slot is empty.
 * LocationTracking puts a retry of its own call into the location-granted slot and then fires the
 * location click slot.
 */
package com.bratero.farmissoilsamples;

public class PermissionsListener {
    OnStartClickLocationPermission locationPermission;
    OnStartClickLocationPermissionGranted locationGranted;
    OnStartClickStoragePermission storagePermission;
    OnStartClickStoragePermissionGranted storageGranted;

    //Listeners LOCATION
    public void onStartLocationClick(){
        if(locationPermission != null) locationPermission.onStartClickLocationPermissionVoid();
    };
    /**
     * Runs the stored granted callback without clearing it, so a later grant runs the same
     * callback again unless it has been replaced.
     */
    public void onStartLocationGranted(){
        if(locationGranted != null) locationGranted.onStartClickLocationPermissionGranted();
    };
    //Listeners STORAGE
    public void onStartStorageClick(){
        if(storagePermission != null) storagePermission.onStartClickStoragePermissionVoid();
    };
    public void onStartStorageGranted(){
        if(storageGranted != null) storageGranted.onStartClickStoragePermissionGranted();
    };

    public void setLocationPermissionListener(OnStartClickLocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }
    public void setLocationGrantedListener(OnStartClickLocationPermissionGranted locationGranted) {
        this.locationGranted = locationGranted;
    }
    public void setStoragePermissionListener(OnStartClickStoragePermission storagePermission) {
        this.storagePermission = storagePermission;
    }
    public void setStorageGrantedListener(OnStartClickStoragePermissionGranted storageGranted) {
        this.storageGranted = storageGranted;
    }

    //Interfaces
    public interface OnStartClickLocationPermission{
        void onStartClickLocationPermissionVoid();
    }
    public interface OnStartClickLocationPermissionGranted{
        void onStartClickLocationPermissionGranted();
    }
    public interface OnStartClickStoragePermission{
        void onStartClickStoragePermissionVoid();
    }
    public interface OnStartClickStoragePermissionGranted{
        void onStartClickStoragePermissionGranted();
    }

}
