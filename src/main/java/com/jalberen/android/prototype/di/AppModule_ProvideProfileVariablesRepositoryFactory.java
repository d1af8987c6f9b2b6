/*
 * Dagger Factory that yields a UserPreferencesRepository from
 * AppModule.provideProfileVariablesRepository. On each get() it feeds the module a Preferences
 * DataStore and a CoroutineUtils drawn from providers. The static helper's null check turns a null
 * module result into a NullPointerException.
 */
package com.jalberen.android.prototype.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.jalberen.android.shared.data.UserPreferencesRepository;
import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideProfileVariablesRepositoryFactory implements Factory<UserPreferencesRepository> {
  private final AppModule module;

  // The DataStore is reached through a provider, so it is not obtained until get() runs; the
  // repository is built over whatever DataStore that provider returns at that moment.
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  public AppModule_ProvideProfileVariablesRepositoryFactory(AppModule module,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineUtils> coroutineUtilsProvider) {
    this.module = module;
    this.dataStoreProvider = dataStoreProvider;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
  }

  @Override
  public UserPreferencesRepository get() {
    // Nothing is cached here, so each call asks the module for a repository again.
    return provideProfileVariablesRepository(module, dataStoreProvider.get(), coroutineUtilsProvider.get());
  }

  public static AppModule_ProvideProfileVariablesRepositoryFactory create(AppModule module,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<CoroutineUtils> coroutineUtilsProvider) {
    return new AppModule_ProvideProfileVariablesRepositoryFactory(module, dataStoreProvider, coroutineUtilsProvider);
  }

  public static UserPreferencesRepository provideProfileVariablesRepository(AppModule instance,
      DataStore<Preferences> dataStore, CoroutineUtils coroutineUtils) {
    // Arguments go dataStore first, then coroutineUtils, matching the module method's parameters.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileVariablesRepository(dataStore, coroutineUtils));
  }
}
