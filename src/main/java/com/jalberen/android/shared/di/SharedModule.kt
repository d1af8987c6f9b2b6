package com.jalberen.android.shared.di

import android.content.Context
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.player.util.AppForegroundLiveData
import com.jalberen.android.shared.R
import com.jalberen.android.shared.helper.ApiService
import com.jalberen.android.shared.util.CoroutineUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The backend's address, API key and the app's title are settings: string resources. The base URL
 * can also be given, or set as the system property jalberen.base_url (tests: the backend stand-in).
 */
@Module
class SharedModule(
    private val context: Context,
    private val baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.shared_base_url),
) {

    /** The client's response cache, also handed out so that a sign-out can empty it. */
    private val cache by lazy { Cache(File(context.cacheDir, "http"), CACHE_SIZE_BYTES) }

    @Singleton
    @Provides
    fun getContext(): Context = context

    @Singleton
    @Provides
    @Named("JalberenApiKey")
    fun provideJalberenApiKey(): String = context.getString(R.string.shared_api_key)

    @Singleton
    @Provides
    @Named("title")
    fun provideTitle(): String = context.getString(R.string.shared_title)

    /** /api/playlists/{id}/ answers a playlist with its tracks beside its fields: RichPlaylist reads it. */
    @Singleton
    @Provides
    internal fun provideGson(): Gson = GsonBuilder()
        .registerTypeAdapterFactory(RichPlaylist.RichPlaylistTypeAdapterFactory())
        .create()

    /** Every request carries the API key. */
    @Singleton
    @Provides
    internal fun getRequestHeader(): OkHttpClient {
        val apiKey = provideJalberenApiKey()
        return OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Api-Key $apiKey").build())
            }
            .build()
    }

    @Singleton
    @Provides
    internal fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    @Singleton
    @Provides
    internal fun getApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    @Singleton
    @Provides
    fun provideForegroundLiveData(): AppForegroundLiveData = AppForegroundLiveData(context)

    @Singleton
    @Provides
    fun provideHttpCache(): Cache = cache

    @Singleton
    @Provides
    fun provideCoroutineUtils(): CoroutineUtils = CoroutineUtils()

    companion object {
        const val BASE_URL_PROPERTY = "jalberen.base_url"
        private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024
    }
}
