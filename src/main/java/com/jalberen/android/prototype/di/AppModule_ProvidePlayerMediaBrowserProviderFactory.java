/*
 * Builds a PlayerMediaBrowserProvider for injection. It hands
 * AppModule.providePlayerMediaBrowserProvider the coroutine utilities; the content, favorites,
 * history, collections, auth and revenue repositories; and the active-download LiveData. Control
 * runs from get() through a static helper into the module. The helper's non-null check turns a
 * null module result into a NullPointerException. Favorites, history and collections are typed by
 * their domain interfaces, so which implementation arrives is decided by whatever binds those
 * interfaces, not by this class.
 */
package com.jalberen.android.prototype.di;

import com.jalberen.android.domain.repos.ICollectionsRepository;
import com.jalberen.android.domain.repos.IFavoritesRepository;
import com.jalberen.android.domain.repos.IHistoryRepository;
import com.jalberen.android.prototype.auth.AuthRepository;
import com.jalberen.android.prototype.browse.ContentRepository;
import com.jalberen.android.prototype.purchases.RevenueRepository;
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData;
import com.jalberen.android.prototype.util.PlayerMediaBrowserProvider;
import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for PlayerMediaBrowserProvider. Nothing is cached; each get() calls the module method
 * with eight newly resolved dependencies.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidePlayerMediaBrowserProviderFactory implements Factory<PlayerMediaBrowserProvider> {
  private final AppModule module;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<IFavoritesRepository> favoritesRepositoryProvider;

  private final Provider<IHistoryRepository> historyRepositoryProvider;

  // Held as a Provider like the other dependencies, so the LiveData is obtained only when get()
  // runs, not when this factory is constructed.
  private final Provider<ActiveDownloadRefreshLiveData> activeDownloadRefreshLiveDataProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<RevenueRepository> revenueRepositoryProvider;

  private final Provider<ICollectionsRepository> collectionsRepositoryProvider;

  public AppModule_ProvidePlayerMediaBrowserProviderFactory(AppModule module,
      Provider<CoroutineUtils> coroutineUtilsProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<IFavoritesRepository> favoritesRepositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider,
      Provider<ActiveDownloadRefreshLiveData> activeDownloadRefreshLiveDataProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RevenueRepository> revenueRepositoryProvider,
      Provider<ICollectionsRepository> collectionsRepositoryProvider) {
    this.module = module;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.activeDownloadRefreshLiveDataProvider = activeDownloadRefreshLiveDataProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.revenueRepositoryProvider = revenueRepositoryProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
  }

  @Override
  public PlayerMediaBrowserProvider get() {
    // Providers are resolved left to right in the module method's parameter order, with
    // collectionsRepository last after revenueRepository. If one provider throws, the providers
    // after it are never called and no PlayerMediaBrowserProvider is built.
    return providePlayerMediaBrowserProvider(module, coroutineUtilsProvider.get(), contentRepositoryProvider.get(), favoritesRepositoryProvider.get(), historyRepositoryProvider.get(), activeDownloadRefreshLiveDataProvider.get(), authRepositoryProvider.get(), revenueRepositoryProvider.get(), collectionsRepositoryProvider.get());
  }

  // Takes the same nine arguments in the same order as the constructor and adds no validation, so
  // a null provider is only noticed when get() calls it.
  public static AppModule_ProvidePlayerMediaBrowserProviderFactory create(AppModule module,
      Provider<CoroutineUtils> coroutineUtilsProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<IFavoritesRepository> favoritesRepositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider,
      Provider<ActiveDownloadRefreshLiveData> activeDownloadRefreshLiveDataProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RevenueRepository> revenueRepositoryProvider,
      Provider<ICollectionsRepository> collectionsRepositoryProvider) {
    return new AppModule_ProvidePlayerMediaBrowserProviderFactory(module, coroutineUtilsProvider, contentRepositoryProvider, favoritesRepositoryProvider, historyRepositoryProvider, activeDownloadRefreshLiveDataProvider, authRepositoryProvider, revenueRepositoryProvider, collectionsRepositoryProvider);
  }

  // Usable directly when all eight dependencies are already at hand, bypassing the providers
  // entirely; the module instance still does the construction.
  public static PlayerMediaBrowserProvider providePlayerMediaBrowserProvider(AppModule instance,
      CoroutineUtils coroutineUtils, ContentRepository contentRepository,
      IFavoritesRepository favoritesRepository, IHistoryRepository historyRepository,
      ActiveDownloadRefreshLiveData activeDownloadRefreshLiveData,
      AuthRepository authRepository, RevenueRepository revenueRepository,
      ICollectionsRepository collectionsRepository) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so injection sites
    // never receive null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerMediaBrowserProvider(coroutineUtils, contentRepository, favoritesRepository, historyRepository, activeDownloadRefreshLiveData, authRepository, revenueRepository, collectionsRepository));
  }
}
