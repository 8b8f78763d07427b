/*
 * Supplies ready-built Retrofit services, one for the format conversion server and one for the
 * share server.
 */
package lt.aldeto.libraries.shape_import_android.adapters

import lt.aldeto.libraries.shape_import_android.api.GeoEntitiesConversionApi
import lt.aldeto.libraries.shape_import_android.api.ShareApi

/**
 * Provides initialized Retrofit API instances
 */
public interface RetrofitProviderInterface {

    fun getGeoConversionApi(): GeoEntitiesConversionApi

    fun getShareApi(): ShareApi
}
