/*
 * Creates CollectionDetailsComposeViewModel objects from providers of the collections repository,
 * the history repository, the player manager and ContentRepository from the browse package. Each
 * get pulls one value from each provider, in that order, and hands the values to newInstance,
 * which calls the view-model constructor, so every get yields a new view model. The parameter
 * order differs from BrowseComposeViewModel_Factory, which takes ContentRepository first.
 */
package com.jalberen.android.prototype.collections;

import com.jalberen.android.domain.repos.ICollectionsRepository;
import com.jalberen.android.domain.repos.IHistoryRepository;
import com.jalberen.android.player.player.JalberenPlayerManager;
import com.jalberen.android.prototype.browse.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectionDetailsComposeViewModel_Factory implements Factory<CollectionDetailsComposeViewModel> {
  /**
   * Supplies the ICollectionsRepository, which becomes the first constructor argument.
   */
  private final Provider<ICollectionsRepository> repositoryProvider;

  private final Provider<IHistoryRepository> historyRepositoryProvider;

  private final Provider<JalberenPlayerManager> playerManagerProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  public CollectionDetailsComposeViewModel_Factory(
      Provider<ICollectionsRepository> repositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider,
      Provider<JalberenPlayerManager> playerManagerProvider,
      Provider<ContentRepository> contentRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
  }

  @Override
  public CollectionDetailsComposeViewModel get() {
    // Providers are asked left to right; if one throws, the later ones are not called and no view
    // model is created.
    return newInstance(repositoryProvider.get(), historyRepositoryProvider.get(), playerManagerProvider.get(), contentRepositoryProvider.get());
  }

  public static CollectionDetailsComposeViewModel_Factory create(
      Provider<ICollectionsRepository> repositoryProvider,
      Provider<IHistoryRepository> historyRepositoryProvider,
      Provider<JalberenPlayerManager> playerManagerProvider,
      Provider<ContentRepository> contentRepositoryProvider) {
    return new CollectionDetailsComposeViewModel_Factory(repositoryProvider, historyRepositoryProvider, playerManagerProvider, contentRepositoryProvider);
  }

  public static CollectionDetailsComposeViewModel newInstance(ICollectionsRepository repository,
      IHistoryRepository historyRepository, JalberenPlayerManager playerManager,
      ContentRepository contentRepository) {
    return new CollectionDetailsComposeViewModel(repository, historyRepository, playerManager, contentRepository);
  }
}
