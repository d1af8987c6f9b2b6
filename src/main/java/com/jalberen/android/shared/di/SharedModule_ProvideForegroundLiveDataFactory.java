/*
 * Dagger factory for AppForegroundLiveData; get() forwards to the static
 * provideForegroundLiveData.
 */
package com.jalberen.android.shared.di;

import com.jalberen.android.player.util.AppForegroundLiveData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() calls the module again; the component's DoubleCheck keeps the one instance.
 */
public final class SharedModule_ProvideForegroundLiveDataFactory implements Factory<AppForegroundLiveData> {
  private final SharedModule module;

  public SharedModule_ProvideForegroundLiveDataFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public AppForegroundLiveData get() {
    return provideForegroundLiveData(module);
  }

  public static SharedModule_ProvideForegroundLiveDataFactory create(SharedModule module) {
    return new SharedModule_ProvideForegroundLiveDataFactory(module);
  }

  public static AppForegroundLiveData provideForegroundLiveData(SharedModule instance) {
    // Each module call builds a new AppForegroundLiveData on the module's Context. A null result
    // throws here instead of being handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideForegroundLiveData());
  }
}
