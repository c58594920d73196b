/*
 * Builds one Retrofit instance, caches it and returns it on later calls. Each request passes
 * through an interceptor that adds the device name and an Authorization value computed from the
 * saved context and the outgoing request. A body-level logger runs after that interceptor.
 * getRetrofitInstance must run before any request, because it sets the context the interceptor
 * reads. The base URL comes from the "recipe.service.url" system property when it is set and not
 * empty, and otherwise falls back to BASE_URL.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import android.content.Context
import android.os.Build

import com.google.gson.GsonBuilder
import com.cyretor.rasamrecipesintamil.entity.RecipeHelperUtil

import java.sql.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitRecipeWebApiClient {

    /**
     * Set by getRetrofitInstance and read inside the header interceptor on every request.
     */
    private lateinit var mContext: Context
    private var mRetrofit: Retrofit? = null
    private val logger = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    private val BASE_URL = "https://backend.example"
    /**
     * The builder is kept rather than a built client, so build() runs only once, when the Retrofit
     * instance is first created.
     */
    private val okHttp = OkHttpClient.Builder().readTimeout(15L, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request()
            val requestBuilder = request.newBuilder().addHeader("x-device-type", Build.DEVICE)
            requestBuilder.addHeader("Authorization", RecipeHelperUtil().getHmacAuthCode(mContext, request))
            chain.proceed(requestBuilder.build())
        }
        .addInterceptor(logger)

    fun getRetrofitInstance(context: Context): Retrofit? {
        // This is overwritten on every call, even when the cached instance is returned, so later
        // requests sign with the most recent context.
        mContext = context
        if (mRetrofit == null) {
            // Only fields typed java.sql.Date go through the custom deserializer; every other type
            // uses Gson's defaults.
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, JsonDotNetStringDateDeserializer()).create()
            mRetrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("recipe.service.url")?.takeIf { it.isNotEmpty() } ?: BASE_URL)
                .client(okHttp.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
        return mRetrofit
    }
}
