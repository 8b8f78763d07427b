/*
 * Declares a form-encoded POST of a review's text, rating, device id and email; the leading slash
 * resolves the path from the base URL's host root.
 */
package com.bratero.farmissoilsamples;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReviewApi {
    @FormUrlEncoded
    @POST("/rating")
    Call<ResponseBody> postReview(
            @Field("description") String description,
            @Field("rating") float rating,
            @Field("device_id") String device_id,
            @Field("email") String email);
}
