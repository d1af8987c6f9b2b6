/*
 * Supplies the OkHttp Cache by calling the module's provideHttpCache() on each get(), with no
 * other dependency. Reuse of a single Cache comes from the component's DoubleCheck wrapper, not
 * this class.
 */
package com.jalberen.android.shared.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class SharedModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final SharedModule module;

  public SharedModule_ProvideHttpCacheFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return provideHttpCache(module);
  }

  public static SharedModule_ProvideHttpCacheFactory create(SharedModule module) {
    return new SharedModule_ProvideHttpCacheFactory(module);
  }

  public static Cache provideHttpCache(SharedModule instance) {
    // A null Cache from the module is rejected here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpCache());
  }
}
