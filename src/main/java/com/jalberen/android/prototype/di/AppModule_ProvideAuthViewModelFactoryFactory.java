/*
 * Dagger Factory that yields an AuthViewModelFactory. On each get() it resolves an AuthRepository
 * and an UpdateFirestoreListUseCase from their providers and passes them to
 * AppModule.provideAuthViewModelFactory. A static helper wraps that module call with a non-null
 * check, so a null from the module surfaces as a NullPointerException at injection time.
 */
package com.jalberen.android.prototype.di;

import com.jalberen.android.prototype.auth.AuthRepository;
import com.jalberen.android.prototype.auth.AuthViewModelFactory;
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideAuthViewModelFactoryFactory implements Factory<AuthViewModelFactory> {
  private final AppModule module;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UpdateFirestoreListUseCase> updateFirestoreListUseCaseProvider;

  public AppModule_ProvideAuthViewModelFactoryFactory(AppModule module,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UpdateFirestoreListUseCase> updateFirestoreListUseCaseProvider) {
    this.module = module;
    this.authRepositoryProvider = authRepositoryProvider;
    this.updateFirestoreListUseCaseProvider = updateFirestoreListUseCaseProvider;
  }

  @Override
  public AuthViewModelFactory get() {
    // Both providers are consulted fresh on every call; this class caches neither the dependencies
    // nor the result.
    return provideAuthViewModelFactory(module, authRepositoryProvider.get(), updateFirestoreListUseCaseProvider.get());
  }

  public static AppModule_ProvideAuthViewModelFactoryFactory create(AppModule module,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UpdateFirestoreListUseCase> updateFirestoreListUseCaseProvider) {
    return new AppModule_ProvideAuthViewModelFactoryFactory(module, authRepositoryProvider, updateFirestoreListUseCaseProvider);
  }

  public static AuthViewModelFactory provideAuthViewModelFactory(AppModule instance,
      AuthRepository authRepository, UpdateFirestoreListUseCase updateFirestoreListUseCase) {
    // Arguments go repository first, then use case, matching the module method's parameters.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthViewModelFactory(authRepository, updateFirestoreListUseCase));
  }
}
