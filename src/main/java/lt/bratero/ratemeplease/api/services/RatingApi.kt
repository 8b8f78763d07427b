/*
 * Retrofit service that posts a review as a JSON body. The reply body is returned unparsed.
 */
package lt.bratero.ratemeplease.api.services

import lt.bratero.ratemeplease.api.models.ReviewModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RatingApi {
    /** Relative to Conf.apiUrl. */
    @POST("rating")
    fun postReview(@Body review: ReviewModel): Call<ResponseBody?>
}
