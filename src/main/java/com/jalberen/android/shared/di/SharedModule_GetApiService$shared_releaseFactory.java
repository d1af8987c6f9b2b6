/*
 * Supplies ApiService by asking the Retrofit provider for an instance on each get() and passing it
 * to the module's getApiService$shared_release. The static helper runs the same module call and
 * null check for callers that already hold a Retrofit.
 */
package com.jalberen.android.shared.di;

import com.jalberen.android.shared.helper.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SharedModule_GetApiService$shared_releaseFactory implements Factory<ApiService> {
  private final SharedModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SharedModule_GetApiService$shared_releaseFactory(SharedModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // Nothing is cached here; reuse comes from the DoubleCheck wrapper the component puts around
    // this factory.
    return getApiService$shared_release(module, retrofitProvider.get());
  }

  public static SharedModule_GetApiService$shared_releaseFactory create(SharedModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SharedModule_GetApiService$shared_releaseFactory(module, retrofitProvider);
  }

  public static ApiService getApiService$shared_release(SharedModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a null
    // service never reaches the graph.
    return Preconditions.checkNotNullFromProvides(instance.getApiService$shared_release(retrofit));
  }
}
