/*
 * Dagger factory for the @Named("JalberenApiKey") string. On each call the module reads this from
 * the shared_api_key string resource; get() goes through the static provideJalberenApiKey.
 */
package com.jalberen.android.shared.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_ProvideJalberenApiKeyFactory implements Factory<String> {
  private final SharedModule module;

  public SharedModule_ProvideJalberenApiKeyFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideJalberenApiKey(module);
  }

  public static SharedModule_ProvideJalberenApiKeyFactory create(SharedModule module) {
    return new SharedModule_ProvideJalberenApiKeyFactory(module);
  }

  public static String provideJalberenApiKey(SharedModule instance) {
    // A null key throws here rather than entering the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideJalberenApiKey());
  }
}
