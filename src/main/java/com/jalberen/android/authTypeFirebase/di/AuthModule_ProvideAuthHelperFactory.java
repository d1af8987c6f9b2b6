/*
 * Supplies the AuthHelper binding for injection. Each get asks the AuthHelperFirebase provider for
 * its instance and hands it to AuthModule.provideAuthHelper, whose result becomes the AuthHelper.
 * The static create builds the factory from a module and a provider, and the static
 * provideAuthHelper calls the module directly with a helper that is already resolved.
 */
package com.jalberen.android.authTypeFirebase.di;

import com.jalberen.android.authTypeFirebase.AuthHelperFirebase;
import com.jalberen.android.shared.helper.AuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands out the AuthHelperFirebase of the provider as the AuthHelper; the component wraps this
 * factory in DoubleCheck.
 */
public final class AuthModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
	private final AuthModule module;
	
	private final Provider<AuthHelperFirebase> helperProvider;
	
	public AuthModule_ProvideAuthHelperFactory(AuthModule module,
	 Provider<AuthHelperFirebase> helperProvider) {
		this.module = module;
		this.helperProvider = helperProvider;
	}
	
	@Override
	public AuthHelper get() {
		return provideAuthHelper(module, helperProvider.get());
	}
	
	public static AuthModule_ProvideAuthHelperFactory create(AuthModule module,
	 Provider<AuthHelperFirebase> helperProvider) {
		return new AuthModule_ProvideAuthHelperFactory(module, helperProvider);
	}
	
	public static AuthHelper provideAuthHelper(AuthModule instance, AuthHelperFirebase helper) {
		// Rejects a null from the module method with NullPointerException, so get never returns
		// null.
		return Preconditions.checkNotNullFromProvides(instance.provideAuthHelper(helper));
	}
}
