/*
 * Writes a FirebaseAuthViewModelFactory into FirebaseAuthRedirectActivity's viewModelFactoryAuth
 * field. The write goes either through an instance holding a Provider or through a static method
 * that takes the value directly.
 */
package com.jalberen.android.authTypeFirebase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseAuthRedirectActivity_MembersInjector implements MembersInjector<FirebaseAuthRedirectActivity> {
	private final Provider<FirebaseAuthViewModelFactory> viewModelFactoryAuthProvider;
	
	public FirebaseAuthRedirectActivity_MembersInjector(Provider<FirebaseAuthViewModelFactory> viewModelFactoryAuthProvider) {
		this.viewModelFactoryAuthProvider = viewModelFactoryAuthProvider;
	}
	
	public static MembersInjector<FirebaseAuthRedirectActivity> create(Provider<FirebaseAuthViewModelFactory> viewModelFactoryAuthProvider) {
		return new FirebaseAuthRedirectActivity_MembersInjector(viewModelFactoryAuthProvider);
	}
	
	@Override
	public void injectMembers(FirebaseAuthRedirectActivity instance) {
		// Calls get on every injection, so the provider decides whether instances are reused.
		injectViewModelFactoryAuth(instance, viewModelFactoryAuthProvider.get());
	}
	
	public static void injectViewModelFactoryAuth(FirebaseAuthRedirectActivity instance,
	 FirebaseAuthViewModelFactory viewModelFactoryAuth) {
		// The field is written directly, so it must not be private.
		instance.viewModelFactoryAuth = viewModelFactoryAuth;
	}
}
