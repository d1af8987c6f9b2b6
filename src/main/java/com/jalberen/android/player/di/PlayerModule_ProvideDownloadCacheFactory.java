/*
 * Builds a download cache on each get. It uses the module, the context and whatever database
 * provider its provider returns. The constructor and create only store the three references, so
 * nothing is built before get.
 */
package com.jalberen.android.player.di;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvideDownloadCacheFactory implements Factory<Cache> {
  private final PlayerModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<DatabaseProvider> databaseProvider;

  public PlayerModule_ProvideDownloadCacheFactory(PlayerModule module,
      Provider<Context> appContextProvider, Provider<DatabaseProvider> databaseProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Cache get() {
    // Both dependencies are fetched inside this call, so a lazily built database provider is
    // created here at the latest.
    return provideDownloadCache(module, appContextProvider.get(), databaseProvider.get());
  }

  public static PlayerModule_ProvideDownloadCacheFactory create(PlayerModule module,
      Provider<Context> appContextProvider, Provider<DatabaseProvider> databaseProvider) {
    return new PlayerModule_ProvideDownloadCacheFactory(module, appContextProvider, databaseProvider);
  }

  public static Cache provideDownloadCache(PlayerModule instance, Context appContext,
      DatabaseProvider databaseProvider) {
    // A null cache from the module throws rather than being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadCache(appContext, databaseProvider));
  }
}
