/*
 * Declares the Retrofit endpoint that posts a ShareModel as JSON to /api/v1 and returns an
 * unexecuted Call whose body is parsed into ShareApiSuccessResponse.
 */
package com.bratero.farmissoilsamples.measurement_import.share.shareweb

import lt.aldeto.libraries.shape_import_android.api.response.ShareApiSuccessResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ShareApi {
    /**
     * The leading slash makes Retrofit resolve the path from the host root, ignoring any path in
     * the base URL.
     */
    @Headers("content-type: application/json")
    @POST("/api/v1")
    fun postShare(@Body model: ShareModel):
            Call<ShareApiSuccessResponse>

}
