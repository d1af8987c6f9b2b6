/*
 * Builds a SearchComposeViewModel from five providers. The constructor only stores the providers.
 * get() asks each provider for a value, in constructor-argument order, and passes the values to
 * newInstance, so each call to get() creates a new ViewModel. Whether the dependencies are shared
 * between ViewModels depends on how each provider is scoped.
 */
package com.jalberen.android.prototype.search;

import com.jalberen.android.domain.repos.IFavoritesRepository;
import com.jalberen.android.domain.repos.IHistoryRepository;
import com.jalberen.android.player.player.JalberenPlayerManager;
import com.jalberen.android.prototype.browse.ContentRepository;
import com.jalberen.android.prototype.connection.ConnectivityLiveData;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchComposeViewModel_Factory implements Factory<SearchComposeViewModel> {
  private final Provider<ConnectivityLiveData> connectivityLDProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<IFavoritesRepository> favoritesRepositoryProvider;

  private final Provider<IHistoryRepository> historyRepositoryProvider;

  private final Provider<JalberenPlayerManager> playerManagerProvider;

  public SearchComposeViewModel_Factory(Provider<ConnectivityLiveData> connectivityLDProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<IFavoritesRepository> favoritesRepositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider,
      Provider<JalberenPlayerManager> playerManagerProvider) {
    this.connectivityLDProvider = connectivityLDProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.playerManagerProvider = playerManagerProvider;
  }

  @Override
  public SearchComposeViewModel get() {
    // Nothing is cached here. Each call reads every provider again and returns a fresh instance.
    return newInstance(connectivityLDProvider.get(), contentRepositoryProvider.get(), favoritesRepositoryProvider.get(), historyRepositoryProvider.get(), playerManagerProvider.get());
  }

  public static SearchComposeViewModel_Factory create(
      Provider<ConnectivityLiveData> connectivityLDProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<IFavoritesRepository> favoritesRepositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider,
      Provider<JalberenPlayerManager> playerManagerProvider) {
    // Static alternative to the constructor that wraps the same five providers.
    return new SearchComposeViewModel_Factory(connectivityLDProvider, contentRepositoryProvider, favoritesRepositoryProvider, historyRepositoryProvider, playerManagerProvider);
  }

  public static SearchComposeViewModel newInstance(ConnectivityLiveData connectivityLD,
      ContentRepository contentRepository, IFavoritesRepository favoritesRepository,
      IHistoryRepository historyRepository, JalberenPlayerManager playerManager) {
    // Lets callers that already hold the five dependencies build the ViewModel directly, without
    // going through any providers.
    return new SearchComposeViewModel(connectivityLD, contentRepository, favoritesRepository, historyRepository, playerManager);
  }
}
