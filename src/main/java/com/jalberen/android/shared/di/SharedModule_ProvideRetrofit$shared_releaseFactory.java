/*
 * Dagger factory for Retrofit. It holds the module plus providers for Gson and OkHttpClient. Each
 * get() takes one value from each provider, then asks the module to build Retrofit on its base URL
 * with that client and a Gson converter.
 */
package com.jalberen.android.shared.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds Retrofit from the Gson and the OkHttpClient of the injected providers; the component's
 * DoubleCheck keeps the one instance.
 */
public final class SharedModule_ProvideRetrofit$shared_releaseFactory implements Factory<Retrofit> {
  private final SharedModule module;

  /**
   * Read on every get(), so whether the Gson is shared across calls depends on how this provider
   * is scoped.
   */
  private final Provider<Gson> gsonProvider;

  /**
   * Read on every get(), like the Gson provider; this client carries the response cache and the
   * API-key header.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public SharedModule_ProvideRetrofit$shared_releaseFactory(SharedModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The Gson is fetched before the client, and both are fetched before the module runs.
    return provideRetrofit$shared_release(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  public static SharedModule_ProvideRetrofit$shared_releaseFactory create(SharedModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new SharedModule_ProvideRetrofit$shared_releaseFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit$shared_release(SharedModule instance, Gson gson,
      OkHttpClient okHttpClient) {
    // Callers that already hold a Gson and a client can use this static form without providers; a
    // null Retrofit throws.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit$shared_release(gson, okHttpClient));
  }
}
