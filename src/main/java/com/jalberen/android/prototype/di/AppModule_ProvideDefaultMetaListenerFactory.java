/*
 * Dagger Factory that supplies a PlayerMetaListener from AppModule.provideDefaultMetaListener. It
 * keeps the module plus eight providers, and on each get() it resolves them in the module method's
 * parameter order. The values go to a static helper that rejects a null result. Two of the
 * providers share the type String, so only their position tells them apart. apiKey comes before
 * sessionId in the constructor, in create and in every call. Swapping them would still compile but
 * would pass each value into the other's parameter.
 */
package com.jalberen.android.prototype.di;

import android.content.Context;

import com.jalberen.android.player.player.QueueSnapshotHelper;
import com.jalberen.android.prototype.auth.AuthRepository;
import com.jalberen.android.prototype.net.JalberenDao;
import com.jalberen.android.prototype.net.PlayerMetaListener;
import com.jalberen.android.shared.data.UserPreferencesRepository;
import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideDefaultMetaListenerFactory implements Factory<PlayerMetaListener> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<JalberenDao> jalberenDaoProvider;

  // Same type as sessionIdProvider; only its place in the constructor's parameter list marks it as
  // the key source.
  private final Provider<String> apiKeyProvider;

  private final Provider<String> sessionIdProvider;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  private final Provider<QueueSnapshotHelper> queueSnapshotHelperProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<UserPreferencesRepository> prefsRepoProvider;

  public AppModule_ProvideDefaultMetaListenerFactory(AppModule module,
      Provider<Context> contextProvider, Provider<JalberenDao> jalberenDaoProvider,
      Provider<String> apiKeyProvider, Provider<String> sessionIdProvider,
      Provider<CoroutineUtils> coroutineUtilsProvider,
      Provider<QueueSnapshotHelper> queueSnapshotHelperProvider,
      Provider<AuthRepository> authRepoProvider,
      Provider<UserPreferencesRepository> prefsRepoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.jalberenDaoProvider = jalberenDaoProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
    this.queueSnapshotHelperProvider = queueSnapshotHelperProvider;
    this.authRepoProvider = authRepoProvider;
    this.prefsRepoProvider = prefsRepoProvider;
  }

  @Override
  public PlayerMetaListener get() {
    // apiKeyProvider.get() must stay before sessionIdProvider.get(), matching the module method's
    // apiKey, sessionId order. Providers run left to right, and a throwing provider stops the
    // rest.
    return provideDefaultMetaListener(module, contextProvider.get(), jalberenDaoProvider.get(), apiKeyProvider.get(), sessionIdProvider.get(), coroutineUtilsProvider.get(), queueSnapshotHelperProvider.get(), authRepoProvider.get(), prefsRepoProvider.get());
  }

  public static AppModule_ProvideDefaultMetaListenerFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<JalberenDao> jalberenDaoProvider,
      Provider<String> apiKeyProvider, Provider<String> sessionIdProvider,
      Provider<CoroutineUtils> coroutineUtilsProvider,
      Provider<QueueSnapshotHelper> queueSnapshotHelperProvider,
      Provider<AuthRepository> authRepoProvider,
      Provider<UserPreferencesRepository> prefsRepoProvider) {
    // Passes its arguments straight through in the same order, so the two String providers keep
    // their roles.
    return new AppModule_ProvideDefaultMetaListenerFactory(module, contextProvider, jalberenDaoProvider, apiKeyProvider, sessionIdProvider, coroutineUtilsProvider, queueSnapshotHelperProvider, authRepoProvider, prefsRepoProvider);
  }

  public static PlayerMetaListener provideDefaultMetaListener(AppModule instance, Context context,
      JalberenDao jalberenDao, String apiKey, String sessionId,
      CoroutineUtils coroutineUtils, QueueSnapshotHelper queueSnapshotHelper,
      AuthRepository authRepo, UserPreferencesRepository prefsRepo) {
    // A null from the module method raises NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultMetaListener(context, jalberenDao, apiKey, sessionId, coroutineUtils, queueSnapshotHelper, authRepo, prefsRepo));
  }
}
