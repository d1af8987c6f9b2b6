/*
 * Exposes bindings from SharedModule as provision methods. Components that depend on this one can
 * inject only these types. The two Strings are told apart only by their @Named qualifiers.
 */
package com.jalberen.android.shared.di

import android.content.Context
import com.jalberen.android.player.util.AppForegroundLiveData
import com.jalberen.android.shared.helper.ApiService
import com.jalberen.android.shared.util.CoroutineUtils
import com.google.gson.Gson
import dagger.Component
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The graph shared by the app and its feature components: one instance of each binding.
 */
@Singleton
@Component(modules = [SharedModule::class])
interface SharedComponent {
    fun gson(): Gson
    fun appContext(): Context
    /**
     * The qualifier must match the binding's, or a dependent component cannot find this String.
     */
    @Named("JalberenApiKey")
    fun provideJalberenApiKey(): String
    @Named("title")
    fun provideTitle(): String
    fun provideApiService(): ApiService
    fun provideRetrofit(): Retrofit
    fun provideAppForegroundLiveData(): AppForegroundLiveData
    fun provideOkHttpClient(): OkHttpClient
    fun provideCache(): Cache
    fun provideCoroutineUtils(): CoroutineUtils
}
