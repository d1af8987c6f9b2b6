/*
 * Supplies FirebaseAuthViewModelFactory for injection. Each get takes an AuthHelperFirebase from
 * its provider and passes it to AuthModule.provideFirebaseAuthViewModelFactory. Whether callers
 * share one helper or get several depends on how that provider is scoped. The static create and
 * provideFirebaseAuthViewModelFactory follow the same path without holding an instance.
 */
package com.jalberen.android.authTypeFirebase.di;

import com.jalberen.android.authTypeFirebase.AuthHelperFirebase;
import com.jalberen.android.authTypeFirebase.FirebaseAuthViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: every get builds a new view model factory around the helper of the provider.
 */
public final class AuthModule_ProvideFirebaseAuthViewModelFactoryFactory implements Factory<FirebaseAuthViewModelFactory> {
	private final AuthModule module;
	
	private final Provider<AuthHelperFirebase> authHelperProvider;
	
	public AuthModule_ProvideFirebaseAuthViewModelFactoryFactory(AuthModule module,
	 Provider<AuthHelperFirebase> authHelperProvider) {
		this.module = module;
		this.authHelperProvider = authHelperProvider;
	}
	
	@Override
	public FirebaseAuthViewModelFactory get() {
		// The helper is fetched here, at get time, so the provider is not asked until a view model
		// factory is needed.
		return provideFirebaseAuthViewModelFactory(module, authHelperProvider.get());
	}
	
	public static AuthModule_ProvideFirebaseAuthViewModelFactoryFactory create(AuthModule module,
	 Provider<AuthHelperFirebase> authHelperProvider) {
		return new AuthModule_ProvideFirebaseAuthViewModelFactoryFactory(module, authHelperProvider);
	}
	
	public static FirebaseAuthViewModelFactory provideFirebaseAuthViewModelFactory(AuthModule instance,
	 AuthHelperFirebase authHelper) {
		return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAuthViewModelFactory(authHelper));
	}
}
