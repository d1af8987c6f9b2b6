/*
 * Dagger factory for the @Named("title") string. get() calls the static provideTitle, which asks
 * the module, and the module reads the shared_title string resource each time.
 */
package com.jalberen.android.shared.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_ProvideTitleFactory implements Factory<String> {
  private final SharedModule module;

  public SharedModule_ProvideTitleFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideTitle(module);
  }

  public static SharedModule_ProvideTitleFactory create(SharedModule module) {
    return new SharedModule_ProvideTitleFactory(module);
  }

  public static String provideTitle(SharedModule instance) {
    // A null title throws here.
    return Preconditions.checkNotNullFromProvides(instance.provideTitle());
  }
}
