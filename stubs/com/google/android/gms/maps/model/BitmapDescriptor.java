// Stand-in for the Google Maps BitmapDescriptor: a marker image resource, decoded when first drawn.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean decoded;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The image, or null when the resource is not a decodable bitmap. */
    public Bitmap getBitmap(Resources res) {
        if (!decoded) {
            decoded = true;
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }
}
