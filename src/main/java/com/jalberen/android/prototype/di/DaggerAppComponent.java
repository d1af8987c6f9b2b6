package com.jalberen.android.prototype.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.jalberen.android.auth.AuthComponent;
import com.jalberen.android.prototype.ageGate.AgeGateActivity;
import com.jalberen.android.prototype.app.App;
import com.jalberen.android.prototype.firestoreVariable.FirestoreVariableViewModelFactory;
import com.jalberen.android.prototype.settings.ProfileVariablesViewModel;
import com.jalberen.android.prototype.work.AppWorkerFactories;
import com.jalberen.android.prototype.work.AppWorkerFactory;
import com.jalberen.android.shared.data.UserDataRepository;
import com.jalberen.android.shared.data.UserPreferencesRepository;
import com.jalberen.android.shared.util.CoroutineUtils;
import com.jalberen.android.shared.util.EventBus;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The app graph, written in the style Dagger generates. To add a screen: an inject() in
 * AppComponent, its override and inject method here, and, for a BaseActivity subclass or a fragment
 * that calls AndroidSupportInjection, one bind() line in androidInjectors(). A view model that the
 * ViewModelFactory builds: one line in viewModels(); a worker: one line in workerFactories().
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  public static AppComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(AuthComponent authComponent) {
      Preconditions.checkNotNull(authComponent);
      return new AppComponentImpl(new AppModule(), authComponent);
    }
  }

  private static final class AppComponentImpl implements AppComponent {
    private final AuthComponent authComponent;

    private final AppModule appModule;

    private final AppComponentImpl appComponentImpl = this;

    private Provider<Context> appContextProvider;

    private Provider<CoroutineUtils> provideCoroutineUtilsProvider;

    private Provider<DataStore<Preferences>> provideDataStoreProvider;

    private Provider<UserPreferencesRepository> provideProfileVariablesRepositoryProvider;

    private Provider<UserDataRepository> userDataRepositoryProvider;

    private Provider<EventBus> provideEventBusProvider;

    private AppComponentImpl(AppModule appModuleParam, AuthComponent authComponentParam) {
      this.appModule = appModuleParam;
      this.authComponent = authComponentParam;
      initialize(appModuleParam, authComponentParam);
    }

    /**
     * Scoped bindings are wrapped in DoubleCheck: built on the first get() and kept for the life of
     * this graph. A provider must be assigned before the providers that take it.
     */
    private void initialize(final AppModule appModuleParam,
        final AuthComponent authComponentParam) {
      this.appContextProvider = new AppContextProvider(authComponentParam);
      this.provideCoroutineUtilsProvider = new ProvideCoroutineUtilsProvider(authComponentParam);
      this.provideDataStoreProvider = DoubleCheck.provider(AppModule_ProvideDataStoreFactory.create(appModuleParam, provideCoroutineUtilsProvider));
      this.provideProfileVariablesRepositoryProvider = DoubleCheck.provider(AppModule_ProvideProfileVariablesRepositoryFactory.create(appModuleParam, provideDataStoreProvider, provideCoroutineUtilsProvider));
      this.userDataRepositoryProvider = DoubleCheck.provider(UserDataRepository::new);
      this.provideEventBusProvider = DoubleCheck.provider(appModuleParam::provideEventBus);
    }

    /** The injectors of the activities and fragments that AndroidInjection looks up by class. */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> androidInjectors() {
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
      bind(map, AgeGateActivity.class, this::injectAgeGateActivity);
      return map;
    }

    private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(androidInjectors(), Collections.emptyMap());
    }

    /** The view models that ViewModelFactory builds, by class. */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels() {
      Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new LinkedHashMap<>();
      map.put(ProfileVariablesViewModel.class, () -> new ProfileVariablesViewModel(provideProfileVariablesRepositoryProvider.get(), provideEventBusProvider.get()));
      return map;
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModels());
    }

    /** The workers that WorkManager builds through AppWorkerFactories, by class. */
    private Map<Class<? extends ListenableWorker>, Provider<AppWorkerFactory>> workerFactories() {
      Map<Class<? extends ListenableWorker>, Provider<AppWorkerFactory>> map = new LinkedHashMap<>();
      return map;
    }

    @Override
    public void inject(App app) {
      injectApp(app);
    }

    @Override
    public AppWorkerFactories workerFactory() {
      return new AppWorkerFactories(workerFactories());
    }

    @Override
    public UserDataRepository userDataRepository() {
      return userDataRepositoryProvider.get();
    }

    private App injectApp(App instance) {
      instance.androidInjector = dispatchingAndroidInjector();
      return instance;
    }

    private AgeGateActivity injectAgeGateActivity(AgeGateActivity instance) {
      instance.dispatchingAndroidInjector = dispatchingAndroidInjector();
      instance.setUserBirthYearUseCase = appModule.provideSetUserBirthYearUseCase(userDataRepositoryProvider.get());
      return instance;
    }

    private FirestoreVariableViewModelFactory firestoreVariableViewModelFactory() {
      return new FirestoreVariableViewModelFactory(appModule.provideSaveFirestoreVariablesUseCase(userDataRepositoryProvider.get()));
    }

    /** Each injection of an activity or fragment runs its members injector on the given instance. */
    private static <T> void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map,
        Class<T> type, MembersInjector<T> injector) {
      AndroidInjector.Factory<T> factory = instance -> injector::injectMembers;
      map.put(type, () -> factory);
    }

    /** Not cached: every get() asks the auth graph again and rejects a null result. */
    private static final class AppContextProvider implements Provider<Context> {
      private final AuthComponent authComponent;

      AppContextProvider(AuthComponent authComponent) {
        this.authComponent = authComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(authComponent.appContext());
      }
    }

    private static final class ProvideCoroutineUtilsProvider implements Provider<CoroutineUtils> {
      private final AuthComponent authComponent;

      ProvideCoroutineUtilsProvider(AuthComponent authComponent) {
        this.authComponent = authComponent;
      }

      @Override
      public CoroutineUtils get() {
        return Preconditions.checkNotNullFromComponent(authComponent.provideCoroutineUtils());
      }
    }
  }
}
