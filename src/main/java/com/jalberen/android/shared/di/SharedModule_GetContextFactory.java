/*
 * Dagger factory for the Context that SharedModule holds. Both get() and the static getContext
 * call the module's getContext() and check the result for null.
 */
package com.jalberen.android.shared.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_GetContextFactory implements Factory<Context> {
  private final SharedModule module;

  public SharedModule_GetContextFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext(module);
  }

  public static SharedModule_GetContextFactory create(SharedModule module) {
    return new SharedModule_GetContextFactory(module);
  }

  public static Context getContext(SharedModule instance) {
    // checkNotNullFromProvides throws if the module returns null, so a null never enters the
    // graph.
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
