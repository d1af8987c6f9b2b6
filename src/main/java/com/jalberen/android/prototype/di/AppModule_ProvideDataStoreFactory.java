/*
 * Dagger Factory that produces the Preferences DataStore by passing a CoroutineUtils from its
 * provider to AppModule.provideDataStore on each get(). The static helper checks the result and
 * throws NullPointerException if the module returns null.
 */
package com.jalberen.android.prototype.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final AppModule module;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  public AppModule_ProvideDataStoreFactory(AppModule module,
      Provider<CoroutineUtils> coroutineUtilsProvider) {
    this.module = module;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    // This class keeps no DataStore, so each get() calls the module method again; any single
    // shared instance must come from outside this class.
    return provideDataStore(module, coroutineUtilsProvider.get());
  }

  public static AppModule_ProvideDataStoreFactory create(AppModule module,
      Provider<CoroutineUtils> coroutineUtilsProvider) {
    return new AppModule_ProvideDataStoreFactory(module, coroutineUtilsProvider);
  }

  public static DataStore<Preferences> provideDataStore(AppModule instance,
      CoroutineUtils coroutineUtils) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataStore(coroutineUtils));
  }
}
