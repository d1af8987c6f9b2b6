/*
 * Creates a database provider on demand. It takes the context from its provider and passes it to
 * the module's method. This class keeps no instance, so each get builds a new provider unless the
 * caller wraps the factory in a caching provider.
 */
package com.jalberen.android.player.di;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvideDatabaseProviderFactory implements Factory<DatabaseProvider> {
  private final PlayerModule module;

  private final Provider<Context> appContextProvider;

  public PlayerModule_ProvideDatabaseProviderFactory(PlayerModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DatabaseProvider get() {
    return provideDatabaseProvider(module, appContextProvider.get());
  }

  public static PlayerModule_ProvideDatabaseProviderFactory create(PlayerModule module,
      Provider<Context> appContextProvider) {
    return new PlayerModule_ProvideDatabaseProviderFactory(module, appContextProvider);
  }

  public static DatabaseProvider provideDatabaseProvider(PlayerModule instance, Context appContext) {
    // A null result from the module throws instead of being handed on.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseProvider(appContext));
  }
}
