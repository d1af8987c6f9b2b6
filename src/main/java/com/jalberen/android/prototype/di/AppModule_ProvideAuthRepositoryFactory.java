/*
 * Dagger Factory that builds an AuthRepository through AppModule.provideAuthRepository. The
 * constructor and create both store the module and seven dependency providers. Each get() takes
 * one value from every provider, in the module method's parameter order, and passes them with the
 * module to the static provideAuthRepository. That helper rejects a null result. The class keeps
 * no AuthRepository of its own, so reuse of one instance across get() calls has to come from
 * outside this class.
 */
package com.jalberen.android.prototype.di;

import android.content.Context;

import com.jalberen.android.domain.UserProvider;
import com.jalberen.android.prototype.auth.AuthRepository;
import com.jalberen.android.prototype.purchases.RevenueRepository;
import com.jalberen.android.shared.data.UserDataRepository;
import com.jalberen.android.shared.data.UserPreferencesRepository;
import com.jalberen.android.shared.helper.AuthHelper;
import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  // This module's provideAuthRepository does the construction; the module is passed explicitly
  // because the static helper takes it as a parameter.
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthHelper> helperProvider;

  private final Provider<UserDataRepository> userDataRepoProvider;

  private final Provider<RevenueRepository> revenueRepositoryProvider;

  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  private final Provider<UserProvider> userProvider;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  public AppModule_ProvideAuthRepositoryFactory(AppModule module,
      Provider<Context> contextProvider, Provider<AuthHelper> helperProvider,
      Provider<UserDataRepository> userDataRepoProvider,
      Provider<RevenueRepository> revenueRepositoryProvider,
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<UserProvider> userProvider, Provider<CoroutineUtils> coroutineUtilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.helperProvider = helperProvider;
    this.userDataRepoProvider = userDataRepoProvider;
    this.revenueRepositoryProvider = revenueRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.userProvider = userProvider;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
  }

  @Override
  public AuthRepository get() {
    // Every provider is asked again on each call, and arguments are evaluated left to right. If
    // contextProvider throws, for example, none of the later six providers is consulted.
    return provideAuthRepository(module, contextProvider.get(), helperProvider.get(), userDataRepoProvider.get(), revenueRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), userProvider.get(), coroutineUtilsProvider.get());
  }

  // Static twin of the constructor: it stores the providers as given and performs no checks.
  public static AppModule_ProvideAuthRepositoryFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<AuthHelper> helperProvider,
      Provider<UserDataRepository> userDataRepoProvider,
      Provider<RevenueRepository> revenueRepositoryProvider,
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<UserProvider> userProvider, Provider<CoroutineUtils> coroutineUtilsProvider) {
    return new AppModule_ProvideAuthRepositoryFactory(module, contextProvider, helperProvider, userDataRepoProvider, revenueRepositoryProvider, userPreferencesRepositoryProvider, userProvider, coroutineUtilsProvider);
  }

  // Callers that already hold all seven dependencies can build the repository here without a
  // factory instance or providers.
  public static AuthRepository provideAuthRepository(AppModule instance, Context context,
      AuthHelper helper, UserDataRepository userDataRepo, RevenueRepository revenueRepository,
      UserPreferencesRepository userPreferencesRepository, UserProvider userProvider,
      CoroutineUtils coroutineUtils) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // get() never yields a null AuthRepository.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRepository(context, helper, userDataRepo, revenueRepository, userPreferencesRepository, userProvider, coroutineUtils));
  }
}
