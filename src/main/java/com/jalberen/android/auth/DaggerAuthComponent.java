/*
 * Builds the auth dependency graph on top of a SharedComponent: factory() hands out a Factory
 * whose create call pairs a fresh AuthModule with the given shared component. Most accessors
 * forward to the shared component and throw if it returns null. Only AuthHelper and
 * AuthHelperFirebase are built here, and each is cached per component by DoubleCheck. Context and
 * CoroutineUtils reach the Firebase helper through small Provider adapters that query the shared
 * component lazily. Injecting the redirect activity writes a freshly built view model factory into
 * its field.
 */
package com.jalberen.android.auth;

import android.content.Context;

import com.jalberen.android.authTypeFirebase.AuthHelperFirebase;
import com.jalberen.android.authTypeFirebase.FirebaseAuthRedirectActivity;
import com.jalberen.android.authTypeFirebase.FirebaseAuthRedirectActivity_MembersInjector;
import com.jalberen.android.authTypeFirebase.FirebaseAuthViewModelFactory;
import com.jalberen.android.authTypeFirebase.di.AuthModule;
import com.jalberen.android.authTypeFirebase.di.AuthModule_ProvideAuthHelperFactory;
import com.jalberen.android.authTypeFirebase.di.AuthModule_ProvideAuthHelperFirebaseFactory;
import com.jalberen.android.authTypeFirebase.di.AuthModule_ProvideFirebaseAuthViewModelFactoryFactory;
import com.jalberen.android.player.util.AppForegroundLiveData;
import com.jalberen.android.shared.di.SharedComponent;
import com.jalberen.android.shared.helper.ApiService;
import com.jalberen.android.shared.helper.AuthHelper;
import com.jalberen.android.shared.util.CoroutineUtils;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAuthComponent {
	/**
	 * Private so that instances can only come from factory().
	 */
	private DaggerAuthComponent() {
	}
	
	public static AuthComponent.Factory factory() {
		return new Factory();
	}
	
	private static final class Factory implements AuthComponent.Factory {
		@Override
		public AuthComponent create(SharedComponent sharedComponent) {
			// A null shared component fails here with NullPointerException, before any provider is
			// wired.
			Preconditions.checkNotNull(sharedComponent);
			// Each create call gets its own module and its own cached helpers, so two components
			// never share an AuthHelper.
			return new AuthComponentImpl(new AuthModule(), sharedComponent);
		}
	}
	
	private static final class AuthComponentImpl implements AuthComponent {
		private final SharedComponent sharedComponent;
		
		private final AuthComponentImpl authComponentImpl = this;
		
		private final AuthModule authModule;
		
		/**
		 * These providers are assigned in initialize rather than at declaration, so they stay null
		 * until the constructor has run.
		 */
		private Provider<Context> appContextProvider;
		
		private Provider<CoroutineUtils> provideCoroutineUtilsProvider;
		
		private Provider<AuthHelperFirebase> provideAuthHelperFirebaseProvider;
		
		private Provider<AuthHelper> provideAuthHelperProvider;
		
		/**
		 * Builds a new view model factory on every call. The AuthHelperFirebase inside it is the
		 * single cached instance from provideAuthHelperFirebaseProvider.
		 */
		private FirebaseAuthViewModelFactory firebaseAuthViewModelFactory() {
			return AuthModule_ProvideFirebaseAuthViewModelFactoryFactory.provideFirebaseAuthViewModelFactory(authModule,
			 provideAuthHelperFirebaseProvider.get());
		}
		
		private AuthComponentImpl(AuthModule authModuleParam,
		 SharedComponent sharedComponentParam) {
			this.authModule = authModuleParam;
			this.sharedComponent = sharedComponentParam;
			// Runs last, after authModule and sharedComponent are set, so any later accessor or
			// injection sees fully wired providers.
			initialize(authModuleParam, sharedComponentParam);
		}
		
		/**
		 * Order matters: provideAuthHelperFirebaseProvider must be assigned before
		 * provideAuthHelperProvider, because the second factory keeps the reference it is handed.
		 * Swapping the two would give it null.
		 */
		private void initialize(AuthModule authModuleParam,
		 final SharedComponent sharedComponentParam) {
			
			// The adapter delays the appContext() call until the Firebase helper is first built,
			// not at construction.
			this.appContextProvider = new AppContextProvider(sharedComponentParam);
			
			this.provideCoroutineUtilsProvider = new ProvideCoroutineUtilsProvider(sharedComponentParam);
			
			// DoubleCheck makes the module method run at most once: the first get builds the
			// helper and every later get returns that same object.
			this.provideAuthHelperFirebaseProvider =
			 DoubleCheck.provider(AuthModule_ProvideAuthHelperFirebaseFactory.create(authModuleParam,
			  appContextProvider, provideCoroutineUtilsProvider));
			
			// This is cached as well, and it is built from the cached Firebase helper rather than
			// from a fresh one.
			this.provideAuthHelperProvider =
			 DoubleCheck.provider(AuthModule_ProvideAuthHelperFactory.create(authModuleParam,
			  this.provideAuthHelperFirebaseProvider));
		}
		
		@Override
		public void inject(FirebaseAuthRedirectActivity firebaseAuthRedirectActivity) {
			injectFirebaseAuthRedirectActivity(firebaseAuthRedirectActivity);
		}
		
		@Override
		public Context appContext() {
			// checkNotNullFromComponent turns a null from the shared component into a
			// NullPointerException at this call.
			return Preconditions.checkNotNullFromComponent(sharedComponent.appContext());
		}
		
		@Override
		public String provideJalberenApiKey() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideJalberenApiKey());
		}
		
		@Override
		public String provideTitle() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideTitle());
		}
		
		@Override
		public AuthHelper provideAuthHelper() {
			// The first call builds and caches the Firebase helper, which in turn asks the shared
			// component for its context and CoroutineUtils.
			return provideAuthHelperProvider.get();
		}
		
		@Override
		public AppForegroundLiveData provideAppForegroundLiveData() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideAppForegroundLiveData());
		}
		
		@Override
		public OkHttpClient provideOkHttpClient() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideOkHttpClient());
		}
		
		@Override
		public ApiService provideApiService() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideApiService());
		}
		
		@Override
		public Retrofit provideRetrofit() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideRetrofit());
		}
		
		@Override
		public Cache provideCache() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideCache());
		}
		
		@Override
		public Gson gson() {
			return Preconditions.checkNotNullFromComponent(sharedComponent.gson());
		}
		
		@Override
		public CoroutineUtils provideCoroutineUtils() {
			// Returns whatever the shared component gives on each call; the Firebase helper
			// received its copy once, through ProvideCoroutineUtilsProvider.
			return Preconditions.checkNotNullFromComponent(sharedComponent.provideCoroutineUtils());
		}
		
		/**
		 * Uses the static injector with a value already in hand rather than a Provider, so every
		 * injection gets a new view model factory.
		 */
		private FirebaseAuthRedirectActivity injectFirebaseAuthRedirectActivity(FirebaseAuthRedirectActivity instance) {
			FirebaseAuthRedirectActivity_MembersInjector.injectViewModelFactoryAuth(instance,
			 firebaseAuthViewModelFactory());
			return instance;
		}
		
		/**
		 * Adapts the shared component's accessor to the Provider interface that the module factory
		 * expects.
		 */
		private static final class ProvideCoroutineUtilsProvider implements Provider<CoroutineUtils> {
			private final SharedComponent sharedComponent;
			
			ProvideCoroutineUtilsProvider(SharedComponent sharedComponent) {
				this.sharedComponent = sharedComponent;
			}
			
			@Override
			public CoroutineUtils get() {
				// Queries the shared component again on every get; this adapter itself caches
				// nothing.
				return Preconditions.checkNotNullFromComponent(this.sharedComponent.provideCoroutineUtils());
			}
		}
		
		private static final class AppContextProvider implements Provider<Context> {
			private final SharedComponent sharedComponent;
			
			AppContextProvider(SharedComponent sharedComponent) {
				this.sharedComponent = sharedComponent;
			}
			
			@Override
			public Context get() {
				return Preconditions.checkNotNullFromComponent(this.sharedComponent.appContext());
			}
		}
	}
}
