/*
 * Retrofit service that posts a file and a target-format part to the conversion server.
 */
package lt.aldeto.libraries.shape_import_android.api

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming

/**
 * Interface to format conversion server
 */
public interface GeoEntitiesConversionApi {

    /**
     * Streaming leaves the reply body unbuffered, so it can be copied to disk while it arrives.
     */
    @Multipart
    @POST("/convert")
    @Streaming
    fun convertFile(
            @Part file: MultipartBody.Part,
            @Part format: MultipartBody.Part
    ): Call<ResponseBody>
}
