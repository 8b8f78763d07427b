/*
 * Maps an external GPS connection Status to a localized message taken from the app's string
 * resources.
 */
package com.bratero.farmissoilsamples.gps;

import android.content.Context;

import com.bratero.farmissoilsamples.R;

import lt.aldeto.libraries.externalgps.providers.Status;

public class NmeaLocationListener {

    public static String getMessageFromStatus(Status status, Context context) {
        switch (status) {
            case CONNECTING:
                return context.getString(R.string.external_gps_connecting);

            case CONNECTED:
                return context.getString(R.string.external_gps_connected);

            case CONNECTING_FAILED:
                return context.getString(R.string.external_gps_connection_failed);

            case IO_EXCEPTION:
                return context.getString(R.string.external_gps_io_exception);

            case DISCONNECTED:
                return context.getString(R.string.external_gps_disconnected);

            // Any status not listed above yields an empty string rather than null, so the result
            // can be displayed directly.
            default:
                return "";
        }
    }
}
