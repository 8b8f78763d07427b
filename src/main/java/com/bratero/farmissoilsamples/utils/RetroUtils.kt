/*
 * Builds Retrofit instances for a given base URL on an OkHttp client with timeouts;
 * getOauhRetrofit sets both timeouts to 7000 ms and passes its converter factory through.
 */
package com.bratero.farmissoilsamples.utils

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

object RetroUtils {

    fun getOauhRetrofit(ctx: Context, converterFactory: Converter.Factory?, server: String): Retrofit {
        return getRetrofit(converterFactory, server, 7000, 7000)
    }

    private fun getRetrofit(
            converterFactory: Converter.Factory?,
            server: String,
            timeoutConnectionMs: Long,
            timeoutReadMs: Long
    ): Retrofit {

        val okBuilder = OkHttpClient.Builder()
        okBuilder.connectTimeout(timeoutConnectionMs, TimeUnit.MILLISECONDS)
        // The read timeout value also bounds writes, so one number covers both directions.
        okBuilder.writeTimeout(timeoutReadMs, TimeUnit.MILLISECONDS)
        okBuilder.readTimeout(timeoutReadMs, TimeUnit.MILLISECONDS)

        val builder = Retrofit.Builder()
                .baseUrl(server)
                .client(okBuilder.build())
        // A null factory adds no converter, so only Retrofit's built-in converters apply.
        if (converterFactory != null) {
            builder.addConverterFactory(converterFactory)
        }

        return builder.build()
    }
}
