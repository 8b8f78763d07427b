/*
 * Retrofit service that uploads a ShareModel to the share server.
 */
package lt.aldeto.libraries.shape_import_android.api

import lt.aldeto.libraries.shape_import_android.api.response.ShareApiSuccessResponse
import lt.aldeto.libraries.shape_import_android.models.share.ShareModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Interface to share server
 */
public interface ShareApi {

    /**
     * The body is sent under a JSON content type, and a reply is read as ShareApiSuccessResponse.
     */
    @Headers("content-type: application/json")
    @POST("/upload")
    fun postShare(@Body model: ShareModel): Call<ShareApiSuccessResponse>
}
