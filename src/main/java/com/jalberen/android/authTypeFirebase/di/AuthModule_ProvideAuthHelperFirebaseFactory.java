/*
 * Produces an AuthHelperFirebase by passing a Context and a CoroutineUtils, taken from two
 * providers, to AuthModule.provideAuthHelperFirebase. get() caches nothing: every call asks both
 * providers and the module again. To keep a single instance, a caller wraps this factory, as
 * DaggerAuthComponent does with DoubleCheck.
 */
package com.jalberen.android.authTypeFirebase.di;

import android.content.Context;

import com.jalberen.android.authTypeFirebase.AuthHelperFirebase;
import com.jalberen.android.shared.util.CoroutineUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthHelperFirebaseFactory implements Factory<AuthHelperFirebase> {
	private final AuthModule module;
	
	private final Provider<Context> contextProvider;
	
	private final Provider<CoroutineUtils> coroutineUtilsProvider;
	
	public AuthModule_ProvideAuthHelperFirebaseFactory(AuthModule module,
	 Provider<Context> contextProvider, Provider<CoroutineUtils> coroutineUtilsProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
		this.coroutineUtilsProvider = coroutineUtilsProvider;
	}
	
	@Override
	public AuthHelperFirebase get() {
		// The context provider is queried before the coroutine utils provider on each call.
		return provideAuthHelperFirebase(module, contextProvider.get(), coroutineUtilsProvider.get());
	}
	
	public static AuthModule_ProvideAuthHelperFirebaseFactory create(AuthModule module,
	 Provider<Context> contextProvider, Provider<CoroutineUtils> coroutineUtilsProvider) {
		return new AuthModule_ProvideAuthHelperFirebaseFactory(module, contextProvider, coroutineUtilsProvider);
	}
	
	public static AuthHelperFirebase provideAuthHelperFirebase(AuthModule instance, Context context,
	 CoroutineUtils coroutineUtils) {
		// A null returned by the module method becomes a NullPointerException here instead of
		// flowing on to the callers.
		return Preconditions.checkNotNullFromProvides(instance.provideAuthHelperFirebase(context, coroutineUtils));
	}
}
