/*
 * Builds the player's object graph from an application context. The factory rejects a null context
 * and hands it to the component. The component chains providers for the database provider, the
 * download cache and the download manager, each built from the ones before it. Nothing is created
 * until first asked for; after that the same instance is returned. Injecting a download service
 * sets its manager from that same shared instance, the one downloadManager() returns.
 */
package com.jalberen.android.player.di;

import android.content.Context;

import com.jalberen.android.player.download.AssetDownloadService;
import com.jalberen.android.player.download.AssetDownloadService_MembersInjector;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPlayerComponent {
  private DaggerPlayerComponent() {
  }

  public static PlayerComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements PlayerComponent.Factory {
    @Override
    public PlayerComponent create(Context appContext) {
      // A null context throws here, before any provider exists.
      Preconditions.checkNotNull(appContext);
      return new PlayerComponentImpl(new PlayerModule(), appContext);
    }
  }

  private static final class PlayerComponentImpl implements PlayerComponent {
    private Provider<Context> appContextProvider;

    private Provider<DatabaseProvider> provideDatabaseProvider;

    private Provider<Cache> provideDownloadCacheProvider;

    private Provider<DownloadManager> provideDownloadManagerProvider;

    private PlayerComponentImpl(PlayerModule playerModuleParam, Context appContextParam) {
      initialize(playerModuleParam, appContextParam);
    }

    /**
     * Each binding is @Singleton, so each provider is wrapped once in DoubleCheck; the download
     * manager and the cache share one database provider.
     */
    private void initialize(final PlayerModule playerModuleParam, final Context appContextParam) {
      // The order matters: each provider is handed the fields assigned above it, so moving a line
      // up would pass a null provider.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      this.provideDatabaseProvider = DoubleCheck.provider(PlayerModule_ProvideDatabaseProviderFactory.create(playerModuleParam, appContextProvider));
      this.provideDownloadCacheProvider = DoubleCheck.provider(PlayerModule_ProvideDownloadCacheFactory.create(playerModuleParam, appContextProvider, provideDatabaseProvider));
      this.provideDownloadManagerProvider = DoubleCheck.provider(PlayerModule_ProvideDownloadManagerFactory.create(playerModuleParam, appContextProvider, provideDatabaseProvider, provideDownloadCacheProvider));
    }

    @Override
    public void inject(AssetDownloadService service) {
      injectAssetDownloadService(service);
    }

    @Override
    public DownloadManager downloadManager() {
      // The first call also builds the database provider and the cache if they are not built yet;
      // later calls return the same manager.
      return provideDownloadManagerProvider.get();
    }

    @Override
    public Cache downloadCache() {
      // This is the same cache the download manager writes into, because both come through one
      // provider.
      return provideDownloadCacheProvider.get();
    }

    private AssetDownloadService injectAssetDownloadService(AssetDownloadService instance) {
      // Only the download manager field is set; the service passed in is returned as is.
      AssetDownloadService_MembersInjector.injectAssetDownloadManager(instance, provideDownloadManagerProvider.get());
      return instance;
    }
  }
}
