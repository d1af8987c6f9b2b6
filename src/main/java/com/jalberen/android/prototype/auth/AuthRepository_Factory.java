/*
 * Builds AuthRepository objects on demand from seven Dagger providers. The constructor or create
 * stores the providers. Each get call asks every provider for a value and passes the values, in
 * constructor order, to newInstance, which runs the AuthRepository constructor. Each get therefore
 * builds a new AuthRepository; any caching has to come from whatever wraps this factory.
 */
package com.jalberen.android.prototype.auth;

import android.content.Context;

import com.jalberen.android.domain.UserProvider;
import com.jalberen.android.prototype.purchases.RevenueRepository;
import com.jalberen.android.shared.data.UserDataRepository;
import com.jalberen.android.shared.data.UserPreferencesRepository;
import com.jalberen.android.shared.helper.AuthHelper;
import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<AuthHelper> helperProvider;

  private final Provider<CoroutineUtils> coroutineUtilsProvider;

  private final Provider<UserDataRepository> userDataRepoProvider;

  private final Provider<RevenueRepository> revenueRepositoryProvider;

  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  private final Provider<UserProvider> userProvider;

  public AuthRepository_Factory(Provider<Context> appContextProvider,
      Provider<AuthHelper> helperProvider, Provider<CoroutineUtils> coroutineUtilsProvider,
      Provider<UserDataRepository> userDataRepoProvider,
      Provider<RevenueRepository> revenueRepositoryProvider,
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<UserProvider> userProvider) {
    this.appContextProvider = appContextProvider;
    this.helperProvider = helperProvider;
    this.coroutineUtilsProvider = coroutineUtilsProvider;
    this.userDataRepoProvider = userDataRepoProvider;
    this.revenueRepositoryProvider = revenueRepositoryProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.userProvider = userProvider;
  }

  @Override
  public AuthRepository get() {
    // Java evaluates these get calls left to right, so appContextProvider is asked first and
    // userProvider last; if one throws, the providers after it are never asked and no repository
    // is built.
    return newInstance(appContextProvider.get(), helperProvider.get(), coroutineUtilsProvider.get(), userDataRepoProvider.get(), revenueRepositoryProvider.get(), userPreferencesRepositoryProvider.get(), userProvider.get());
  }

  /**
   * Gives the same result as calling the constructor with the same seven providers.
   */
  public static AuthRepository_Factory create(Provider<Context> appContextProvider,
      Provider<AuthHelper> helperProvider, Provider<CoroutineUtils> coroutineUtilsProvider,
      Provider<UserDataRepository> userDataRepoProvider,
      Provider<RevenueRepository> revenueRepositoryProvider,
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<UserProvider> userProvider) {
    return new AuthRepository_Factory(appContextProvider, helperProvider, coroutineUtilsProvider, userDataRepoProvider, revenueRepositoryProvider, userPreferencesRepositoryProvider, userProvider);
  }

  /**
   * Static, so code that already holds the seven values can build a repository without providers;
   * the arguments go straight through to the constructor in the same order.
   */
  public static AuthRepository newInstance(Context appContext, AuthHelper helper,
      CoroutineUtils coroutineUtils, UserDataRepository userDataRepo,
      RevenueRepository revenueRepository, UserPreferencesRepository userPreferencesRepository,
      UserProvider userProvider) {
    return new AuthRepository(appContext, helper, coroutineUtils, userDataRepo, revenueRepository, userPreferencesRepository, userProvider);
  }
}
