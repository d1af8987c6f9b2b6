/*
 * Dagger component for the auth feature that builds on SharedComponent and AuthModule, injects
 * FirebaseAuthRedirectActivity and exposes the listed objects to callers outside the graph.
 * AuthComponentProvider creates it through Factory.create, passing the shared component.
 */
package com.jalberen.android.auth

import android.content.Context
import com.jalberen.android.authTypeFirebase.FirebaseAuthRedirectActivity
import com.jalberen.android.authTypeFirebase.di.AuthModule
import com.jalberen.android.player.util.AppForegroundLiveData
import com.jalberen.android.shared.di.FeatureScope
import com.jalberen.android.shared.di.SharedComponent
import com.jalberen.android.shared.helper.ApiService
import com.jalberen.android.shared.helper.AuthHelper
import com.jalberen.android.shared.util.CoroutineUtils
import com.google.gson.Gson
import dagger.Component
import javax.inject.Named
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@FeatureScope
@Component(
    dependencies = [SharedComponent::class],
    modules = [
        AuthModule::class
    ]
)
interface AuthComponent {
    fun inject(authRedirectActivity: FirebaseAuthRedirectActivity)
    fun provideCoroutineUtils(): CoroutineUtils
    fun provideAppForegroundLiveData(): AppForegroundLiveData
    @Named("JalberenApiKey")
    fun provideJalberenApiKey(): String
    @Named("title")
    fun provideTitle(): String
    fun provideAuthHelper(): AuthHelper
    fun provideOkHttpClient(): OkHttpClient
    fun provideApiService(): ApiService
    fun provideRetrofit(): Retrofit
    fun provideCache(): Cache
    fun gson(): Gson
    fun appContext(): Context

    /**
     * SharedComponent is a component dependency, so it must be supplied here and cannot be created
     * by the graph itself.
     */
    @Component.Factory
    interface Factory {
        fun create(sharedComponent: SharedComponent): AuthComponent
    }
}
