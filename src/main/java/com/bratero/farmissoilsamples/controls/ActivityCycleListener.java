/*
 * Lifecycle callbacks matching an Activity's create, destroy, pause, resume and activity-result
 * events.
 */
package com.bratero.farmissoilsamples.controls;

import android.content.Intent;

public interface ActivityCycleListener {
    void onCreate();
    void onDestroy();
    void onPause();
    void onResume();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
