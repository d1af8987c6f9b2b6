/*
 * Builds the shared dependency graph from one SharedModule. The Builder insists on a module, and
 * build() hands it to SharedComponentImpl, which wraps every module factory in DoubleCheck so each
 * binding is created on its first get() and then reused for the life of the component. Retrofit is
 * wired from the Gson and OkHttpClient providers, and ApiService from the Retrofit provider, so
 * the first ApiService request pulls that chain. Each public accessor only returns its provider's
 * value.
 */
package com.jalberen.android.shared.di;

import android.content.Context;

import com.jalberen.android.player.util.AppForegroundLiveData;
import com.jalberen.android.shared.helper.ApiService;
import com.jalberen.android.shared.util.CoroutineUtils;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerSharedComponent {
  private DaggerSharedComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private SharedModule sharedModule;

    private Builder() {
    }

    public Builder sharedModule(SharedModule sharedModule) {
      // checkNotNull throws at once on a null module, so the error shows up at this setter instead
      // of inside a later binding.
      this.sharedModule = Preconditions.checkNotNull(sharedModule);
      return this;
    }

    public SharedComponent build() {
      // Throws IllegalStateException when sharedModule() was never called, because every binding
      // in initialize() reads from the module.
      Preconditions.checkBuilderRequirement(sharedModule, SharedModule.class);
      return new SharedComponentImpl(sharedModule);
    }
  }

  private static final class SharedComponentImpl implements SharedComponent {
    private final SharedComponentImpl sharedComponentImpl = this;

    private Provider<Gson> provideGson$shared_releaseProvider;

    private Provider<Context> getContextProvider;

    private Provider<String> provideJalberenApiKeyProvider;

    private Provider<String> provideTitleProvider;

    private Provider<OkHttpClient> getRequestHeader$shared_releaseProvider;

    private Provider<Retrofit> provideRetrofit$shared_releaseProvider;

    private Provider<ApiService> getApiService$shared_releaseProvider;

    private Provider<AppForegroundLiveData> provideForegroundLiveDataProvider;

    private Provider<Cache> provideHttpCacheProvider;

    private Provider<CoroutineUtils> provideCoroutineUtilsProvider;

    private SharedComponentImpl(SharedModule sharedModuleParam) {

      initialize(sharedModuleParam);

    }

    /**
     * Assignment order matters: the Gson and OkHttpClient providers must be set before the
     * Retrofit factory captures them, and Retrofit before ApiService, or those factories would be
     * handed null fields.
     */
    private void initialize(final SharedModule sharedModuleParam) {
      this.provideGson$shared_releaseProvider = DoubleCheck.provider(SharedModule_ProvideGson$shared_releaseFactory.create(sharedModuleParam));
      this.getContextProvider = DoubleCheck.provider(SharedModule_GetContextFactory.create(sharedModuleParam));
      this.provideJalberenApiKeyProvider = DoubleCheck.provider(SharedModule_ProvideJalberenApiKeyFactory.create(sharedModuleParam));
      this.provideTitleProvider = DoubleCheck.provider(SharedModule_ProvideTitleFactory.create(sharedModuleParam));
      this.getRequestHeader$shared_releaseProvider = DoubleCheck.provider(SharedModule_GetRequestHeader$shared_releaseFactory.create(sharedModuleParam));
      // The factory receives the scoped providers rather than values, so Gson and the client are
      // only resolved when Retrofit is first requested.
      this.provideRetrofit$shared_releaseProvider = DoubleCheck.provider(SharedModule_ProvideRetrofit$shared_releaseFactory.create(sharedModuleParam, provideGson$shared_releaseProvider, getRequestHeader$shared_releaseProvider));
      this.getApiService$shared_releaseProvider = DoubleCheck.provider(SharedModule_GetApiService$shared_releaseFactory.create(sharedModuleParam, provideRetrofit$shared_releaseProvider));
      this.provideForegroundLiveDataProvider = DoubleCheck.provider(SharedModule_ProvideForegroundLiveDataFactory.create(sharedModuleParam));
      this.provideHttpCacheProvider = DoubleCheck.provider(SharedModule_ProvideHttpCacheFactory.create(sharedModuleParam));
      this.provideCoroutineUtilsProvider = DoubleCheck.provider(SharedModule_ProvideCoroutineUtilsFactory.create(sharedModuleParam));
    }

    @Override
    public Gson gson() {
      // DoubleCheck keeps the first Gson, so every call on this component returns that one
      // instance.
      return provideGson$shared_releaseProvider.get();
    }

    @Override
    public Context appContext() {
      return getContextProvider.get();
    }

    @Override
    public String provideJalberenApiKey() {
      return provideJalberenApiKeyProvider.get();
    }

    @Override
    public String provideTitle() {
      return provideTitleProvider.get();
    }

    @Override
    public ApiService provideApiService() {
      // The first call builds Retrofit, and through it Gson and the OkHttpClient, before the
      // service; later calls return the cached service.
      return getApiService$shared_releaseProvider.get();
    }

    @Override
    public Retrofit provideRetrofit() {
      return provideRetrofit$shared_releaseProvider.get();
    }

    @Override
    public AppForegroundLiveData provideAppForegroundLiveData() {
      return provideForegroundLiveDataProvider.get();
    }

    @Override
    public OkHttpClient provideOkHttpClient() {
      // Served by the getRequestHeader binding, the same scoped provider given to the Retrofit
      // factory, so callers share whatever client instance it caches.
      return getRequestHeader$shared_releaseProvider.get();
    }

    @Override
    public Cache provideCache() {
      // The Cache binding is separate from the OkHttpClient binding here; nothing in this
      // component passes one to the other.
      return provideHttpCacheProvider.get();
    }

    @Override
    public CoroutineUtils provideCoroutineUtils() {
      return provideCoroutineUtilsProvider.get();
    }
  }
}
