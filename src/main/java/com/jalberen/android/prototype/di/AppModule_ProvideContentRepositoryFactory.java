/*
 * Dagger Factory for ContentRepository. It holds AppModule and six providers: context, permissions
 * helper, coroutine utils, database, DAO and Gson. On each get() it draws one value from each
 * provider and forwards them to AppModule.provideContentRepository through a static helper. That
 * helper guards the module's result with a non-null check, so a module returning null fails with a
 * NullPointerException instead of injecting null. No ContentRepository is kept between calls.
 */
package com.jalberen.android.prototype.di;

import android.content.Context;

import com.jalberen.android.prototype.browse.ContentRepository;
import com.jalberen.android.prototype.net.JalberenDao;
import com.jalberen.android.prototype.permissions.PermissionsHelper;
import com.jalberen.android.prototype.room.AppDatabase;
import com.jalberen.android.shared.util.CoroutineUtils;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideContentRepositoryFactory implements Factory<ContentRepository> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PermissionsHelper> permissionsHelperProvider;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  // Dependencies are stored as unresolved providers, so building this factory does not create the
  // database or any other dependency; they are obtained only when get() runs.
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<JalberenDao> jalberenDaoProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideContentRepositoryFactory(AppModule module,
      Provider<Context> contextProvider, Provider<PermissionsHelper> permissionsHelperProvider,
      Provider<CoroutineUtils> coroutineUtilsProvider, Provider<AppDatabase> databaseProvider,
      Provider<JalberenDao> jalberenDaoProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.permissionsHelperProvider = permissionsHelperProvider;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
    this.databaseProvider = databaseProvider;
    this.jalberenDaoProvider = jalberenDaoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ContentRepository get() {
    // Arguments must stay in the module method's order: context, permissionsHelper,
    // coroutineUtils, database, jalberenDao, gson.
    return provideContentRepository(module, contextProvider.get(), permissionsHelperProvider.get(), coroutineUtilsProvider.get(), databaseProvider.get(), jalberenDaoProvider.get(), gsonProvider.get());
  }

  // Static twin of the constructor; it stores the six providers unchanged and validates nothing.
  public static AppModule_ProvideContentRepositoryFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<PermissionsHelper> permissionsHelperProvider,
      Provider<CoroutineUtils> coroutineUtilsProvider, Provider<AppDatabase> databaseProvider,
      Provider<JalberenDao> jalberenDaoProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvideContentRepositoryFactory(module, contextProvider, permissionsHelperProvider, coroutineUtilsProvider, databaseProvider, jalberenDaoProvider, gsonProvider);
  }

  // Entry point for callers that already hold every dependency; it adds nothing beyond the null
  // check on the module's result.
  public static ContentRepository provideContentRepository(AppModule instance, Context context,
      PermissionsHelper permissionsHelper, CoroutineUtils coroutineUtils, AppDatabase database,
      JalberenDao jalberenDao, Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentRepository(context, permissionsHelper, coroutineUtils, database, jalberenDao, gson));
  }
}
