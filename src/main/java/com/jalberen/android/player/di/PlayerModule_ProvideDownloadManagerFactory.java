/*
 * Builds a download manager on each get. It pulls the context, the database provider and the
 * download cache from their providers and passes them to the module. The constructor and create
 * only keep the references. The manager and its cache share one database only if the database
 * provider returns a single instance, as a DoubleCheck-wrapped provider does.
 */
package com.jalberen.android.player.di;

import android.content.Context;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvideDownloadManagerFactory implements Factory<DownloadManager> {
  private final PlayerModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<DatabaseProvider> databaseProvider;

  private final Provider<Cache> downloadCacheProvider;

  public PlayerModule_ProvideDownloadManagerFactory(PlayerModule module,
      Provider<Context> appContextProvider, Provider<DatabaseProvider> databaseProvider,
      Provider<Cache> downloadCacheProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.databaseProvider = databaseProvider;
    this.downloadCacheProvider = downloadCacheProvider;
  }

  @Override
  public DownloadManager get() {
    // The cache provider is asked here too, so creating the manager can also create the cache and
    // the database provider.
    return provideDownloadManager(module, appContextProvider.get(), databaseProvider.get(), downloadCacheProvider.get());
  }

  public static PlayerModule_ProvideDownloadManagerFactory create(PlayerModule module,
      Provider<Context> appContextProvider, Provider<DatabaseProvider> databaseProvider,
      Provider<Cache> downloadCacheProvider) {
    return new PlayerModule_ProvideDownloadManagerFactory(module, appContextProvider, databaseProvider, downloadCacheProvider);
  }

  public static DownloadManager provideDownloadManager(PlayerModule instance, Context appContext,
      DatabaseProvider databaseProvider, Cache downloadCache) {
    // A null manager from the module throws rather than being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadManager(appContext, databaseProvider, downloadCache));
  }
}
