/*
 * Dagger factory for the Gson that SharedModule registers the RichPlaylist type adapter factory
 * on. get() and the static provideGson$shared_release both call the module.
 */
package com.jalberen.android.shared.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_ProvideGson$shared_releaseFactory implements Factory<Gson> {
  private final SharedModule module;

  public SharedModule_ProvideGson$shared_releaseFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson$shared_release(module);
  }

  public static SharedModule_ProvideGson$shared_releaseFactory create(SharedModule module) {
    return new SharedModule_ProvideGson$shared_releaseFactory(module);
  }

  public static Gson provideGson$shared_release(SharedModule instance) {
    // A null Gson from the module throws here, before it can reach Retrofit's converter.
    return Preconditions.checkNotNullFromProvides(instance.provideGson$shared_release());
  }
}
