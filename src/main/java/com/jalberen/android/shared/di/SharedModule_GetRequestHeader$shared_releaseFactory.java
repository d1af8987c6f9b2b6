/*
 * Dagger factory for the OkHttpClient that SharedModule builds with an API-key header interceptor.
 * Every client the module builds uses the module's one lazy Cache, so repeated builds still share
 * the same cache directory.
 */
package com.jalberen.android.shared.di;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_GetRequestHeader$shared_releaseFactory implements Factory<OkHttpClient> {
  private final SharedModule module;

  public SharedModule_GetRequestHeader$shared_releaseFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return getRequestHeader$shared_release(module);
  }

  public static SharedModule_GetRequestHeader$shared_releaseFactory create(SharedModule module) {
    return new SharedModule_GetRequestHeader$shared_releaseFactory(module);
  }

  public static OkHttpClient getRequestHeader$shared_release(SharedModule instance) {
    // A null client from the module throws here and never reaches Retrofit.
    return Preconditions.checkNotNullFromProvides(instance.getRequestHeader$shared_release());
  }
}
