/*
 * Sends star-rating reviews to the configured API through Retrofit with Gson conversion. The
 * overload taking a context and bundle builds a UserModel and a ReviewModel from the bundle
 * values, the device locale and build fields, then hands the model to the overload that does the
 * network call. That overload enqueues the request asynchronously and sends a successful body to
 * res, and an error body or failure text to err. Both callbacks are optional, and the shorter
 * overloads pass null for them.
 */
package lt.bratero.ratemeplease.api

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import java.util.Locale
import lt.bratero.ratemeplease.Conf
import lt.bratero.ratemeplease.RateMePls
import lt.bratero.ratemeplease.api.models.ReviewModel
import lt.bratero.ratemeplease.api.models.UserModel
import lt.bratero.ratemeplease.api.services.RatingApi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    val TAG = "ApiClient"
    
    /**
     * Built once per ApiClient instance, so the base URL is read from Conf.ins when the client is
     * constructed.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(Conf.ins.apiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    
    private val reviewApi: RatingApi = retrofit.create(RatingApi::class.java)
    
    fun postReview(context: Context, bundle: Bundle, appVersion: String) {
        postReview(context, bundle, appVersion, null, null)
    }

    fun postReview(context: Context, bundle: Bundle, appVersion: String, res: ((ResponseBody) -> Unit)?, err: ((String) -> Unit)?) {
        // Configuration.locales only exists from API 24 (N). Older devices fall back to the
        // deprecated single locale. Either way only the first locale's country is used.
        val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0).country
        } else {
            context.resources.configuration.locale.country
        }

        // A missing email key becomes an empty string. These bundle keys are the same ones
        // RateMeDialogFragment.getDataBundle writes, so its bundle can be passed in directly.
        val userModel = UserModel(
                bundle.getString(RateMePls.BUNDLE_RATING_EMAIL, ""),
                "",
                Locale.getDefault().language,
                country,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.CODENAME,
                appVersion
        )

        val reviewModel = ReviewModel(
                context.applicationInfo.packageName,
                bundle.getString(RateMePls.BUNDLE_RATING_FEEDBACK) ?: "",
                bundle.getFloat(RateMePls.BUNDLE_RATING_STARS),
                userModel
        )
        postReview(reviewModel, res, err)
    }

    fun postReview(model: ReviewModel) {
        postReview(model, null, null)
    }
    
    fun postReview(model: ReviewModel, res: ((ResponseBody) -> Unit)?, err: ((String) -> Unit)?) {
        // enqueue returns at once. The outcome arrives later in onFailure or onResponse, so
        // callers cannot treat postReview as finished when it returns.
        reviewApi.postReview(model).enqueue(object: Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable?) {
                // A null throwable is turned into the text "null" by Kotlin's nullable toString.
                err?.invoke(t.toString())
                t?.printStackTrace()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>?) {
                Log.d(TAG, response?.code().toString())
                // Any non-2xx status counts as an error here, and err receives the error body read
                // as a string.
                if (response!!.isSuccessful) {
                    res?.invoke(response.body()!!)
                } else {
                    err?.invoke(response.errorBody()!!.string())
                }
            }
        })
    }
    
}
