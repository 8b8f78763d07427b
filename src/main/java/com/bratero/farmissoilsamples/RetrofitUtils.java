/*
 * Builds Retrofit clients on a new OkHttpClient whose connect, write and read timeouts share one
 * value, and turns a response body into a String.
 */
package com.bratero.farmissoilsamples;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitUtils {



    /**
     * Get retrofit for simple requests.
     * Use this method for getting simple objects.
     * @param baseUrl
     * @param converterFactory
     * @return
     */
    public static Retrofit getSimpleRetrofit(String baseUrl, Converter.Factory converterFactory){
        // 6000 ms gives 6 seconds each for connect, write and read.
        return getRetrofit(converterFactory, baseUrl, 6000L);
    }

    public static String responseToString(ResponseBody responseBody){
        // Lines are appended without separators, so a body with the two lines a and b yields ab.
        // Any exception, including one from a null body, is printed, and the text read so far is
        // returned.
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader;
        String requestText = "";

        try {
            reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));

            String line;
            try {
                while ((line = reader.readLine())!=null) {
                    stringBuilder.append(line);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }



        requestText = stringBuilder.toString();

        return requestText;
    }

    private static Retrofit getRetrofit(Converter.Factory converterFactory, String baseUrl, long CONNECTION_TIMEOUT){
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        client.writeTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        client.readTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build());
        // Without a converter factory, calls can only use Retrofit's built-in types such as
        // ResponseBody.
        if(converterFactory != null) builder.addConverterFactory(converterFactory);
        return builder.build();

    }
}
