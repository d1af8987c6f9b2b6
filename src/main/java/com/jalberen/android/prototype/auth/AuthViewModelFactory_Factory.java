/*
 * Produces AuthViewModelFactory objects from a provider of AuthRepository and a provider of
 * UpdateFirestoreListUseCase. Each get asks both providers, then newInstance passes the two values
 * to the AuthViewModelFactory constructor, so every call yields a new object.
 */
package com.jalberen.android.prototype.auth;

import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModelFactory_Factory implements Factory<AuthViewModelFactory> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UpdateFirestoreListUseCase> updateFirestoreListUseCaseProvider;

  public AuthViewModelFactory_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UpdateFirestoreListUseCase> updateFirestoreListUseCaseProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.updateFirestoreListUseCaseProvider = updateFirestoreListUseCaseProvider;
  }

  @Override
  public AuthViewModelFactory get() {
    // The repository is fetched before the use case; if that first get throws, the second provider
    // is never asked.
    return newInstance(authRepositoryProvider.get(), updateFirestoreListUseCaseProvider.get());
  }

  public static AuthViewModelFactory_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UpdateFirestoreListUseCase> updateFirestoreListUseCaseProvider) {
    return new AuthViewModelFactory_Factory(authRepositoryProvider, updateFirestoreListUseCaseProvider);
  }

  public static AuthViewModelFactory newInstance(AuthRepository authRepository,
      UpdateFirestoreListUseCase updateFirestoreListUseCase) {
    return new AuthViewModelFactory(authRepository, updateFirestoreListUseCase);
  }
}
