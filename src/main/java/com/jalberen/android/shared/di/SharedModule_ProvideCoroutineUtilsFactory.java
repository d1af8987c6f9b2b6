/*
 * Dagger factory for CoroutineUtils; get() forwards to the static provideCoroutineUtils. Each
 * module call makes a new CoroutineUtils, with a new appScope and its own SupervisorJob.
 */
package com.jalberen.android.shared.di;

import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_ProvideCoroutineUtilsFactory implements Factory<CoroutineUtils> {
  private final SharedModule module;

  public SharedModule_ProvideCoroutineUtilsFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public CoroutineUtils get() {
    return provideCoroutineUtils(module);
  }

  public static SharedModule_ProvideCoroutineUtilsFactory create(SharedModule module) {
    return new SharedModule_ProvideCoroutineUtilsFactory(module);
  }

  public static CoroutineUtils provideCoroutineUtils(SharedModule instance) {
    // Throws when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineUtils());
  }
}
