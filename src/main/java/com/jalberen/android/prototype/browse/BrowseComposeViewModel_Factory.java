/*
 * Creates BrowseComposeViewModel objects from four Dagger providers: content, player manager,
 * favorites and history. The constructor or create stores the providers once. Each get call pulls
 * one value from each provider, in that order, and passes the values to newInstance, which runs
 * the view-model constructor. Nothing is cached, so every get returns a new view model.
 */
package com.jalberen.android.prototype.browse;

import com.jalberen.android.domain.repos.IFavoritesRepository;
import com.jalberen.android.domain.repos.IHistoryRepository;
import com.jalberen.android.player.player.JalberenPlayerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowseComposeViewModel_Factory implements Factory<BrowseComposeViewModel> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<JalberenPlayerManager> playerManagerProvider;

  private final Provider<IFavoritesRepository> favoritesRepositoryProvider;

  private final Provider<IHistoryRepository> historyRepositoryProvider;

  public BrowseComposeViewModel_Factory(Provider<ContentRepository> contentRepositoryProvider,
      Provider<JalberenPlayerManager> playerManagerProvider,
      Provider<IFavoritesRepository> favoritesRepositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
  }

  @Override
  public BrowseComposeViewModel get() {
    // The four get calls run left to right; a provider that throws stops the rest, and no view
    // model is built.
    return newInstance(contentRepositoryProvider.get(), playerManagerProvider.get(), favoritesRepositoryProvider.get(), historyRepositoryProvider.get());
  }

  public static BrowseComposeViewModel_Factory create(
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<JalberenPlayerManager> playerManagerProvider,
      Provider<IFavoritesRepository> favoritesRepositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider) {
    return new BrowseComposeViewModel_Factory(contentRepositoryProvider, playerManagerProvider, favoritesRepositoryProvider, historyRepositoryProvider);
  }

  /**
   * Builds a view model without providers, for example from test doubles of the repositories; the
   * parameter order must match the view-model constructor.
   */
  public static BrowseComposeViewModel newInstance(ContentRepository contentRepository,
      JalberenPlayerManager playerManager, IFavoritesRepository favoritesRepository,
      IHistoryRepository historyRepository) {
    return new BrowseComposeViewModel(contentRepository, playerManager, favoritesRepository, historyRepository);
  }
}
