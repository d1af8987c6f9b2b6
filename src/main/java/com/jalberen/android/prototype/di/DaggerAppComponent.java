/*
 * Builds the app's dependency graph on top of an auth graph: factory() yields a Factory whose
 * create() takes the AuthComponent and returns an AppComponentImpl. The constructor runs
 * initialize, which forwards several bindings from the auth component and wires the app's own
 * bindings into providers; scoped bindings are built on first get() and then shared by everything
 * that asks. The inject methods and private injectX helpers fill fields of activities, fragments
 * and helpers from those providers. Three maps keyed by class (Android injectors, view models,
 * worker factories) are rebuilt on each request and handed to DispatchingAndroidInjector,
 * ViewModelFactory and AppWorkerFactories.
 */
package com.jalberen.android.prototype.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.google.gson.Gson;
import com.jalberen.android.auth.AuthComponent;
import com.jalberen.android.domain.UserProvider;
import com.jalberen.android.domain.repos.IFavoritesRepository;
import com.jalberen.android.domain.repos.IHistoryRepository;
import com.jalberen.android.domain.repos.ICollectionsRepository;
import com.jalberen.android.domain.repos.IUserRepository;
import com.jalberen.android.domain.usecases.ToggleFavoriteUseCase;
import com.jalberen.android.prototype.collections.CollectionDetailsComposeFragment;
import com.jalberen.android.prototype.collections.CollectionDetailsComposeViewModel;
import com.jalberen.android.prototype.collections.CollectionDetailsComposeViewModel_Factory;
import com.jalberen.android.prototype.tabs.CollectionsBottomSheetFragment;
import com.jalberen.android.prototype.tabs.CollectionsComposeFragment;
import com.jalberen.android.prototype.tabs.CollectionsComposeViewModel;
import com.jalberen.android.prototype.tabs.FavoritesComposeFragment;
import com.jalberen.android.prototype.tabs.FavoritesComposeViewModel;
import com.jalberen.android.prototype.tabs.FollowedTracksComposeFragment;
import com.jalberen.android.prototype.tabs.FollowedTracksComposeViewModel;
import com.jalberen.android.prototype.tabs.HistoryComposeViewModel;
import com.jalberen.android.prototype.tabs.QueueComposeFragment;
import com.jalberen.android.prototype.tabs.RemoteTracksComposeFragment;
import com.jalberen.android.prototype.tabs.RemoteTracksComposeViewModel;
import com.jalberen.android.prototype.tabs.SubtabsFragment;
import com.jalberen.android.prototype.tabs.SubtabsViewModel;
import com.jalberen.android.prototype.tabs.TagsComposeFragment;
import com.jalberen.android.prototype.tabs.HistoryComposeFragment;
import com.jalberen.android.prototype.trackDetails.AssetPlayerViewModel;
import com.jalberen.android.prototype.trackDetails.RatingDialogFragment;
import com.jalberen.android.prototype.trackDetails.TrackDetailsComposeFragment;
import com.jalberen.android.prototype.trackDetails.options.AssetOptionsViewModel;
import com.jalberen.android.prototype.trackDetails.TrackDetailComposeViewModel;
import com.jalberen.android.prototype.trackDetails.TrackViewModel;
import com.jalberen.android.prototype.trackDetails.tags.TagDetailsComposeFragment;
import com.jalberen.android.prototype.trackDetails.tags.TagsViewModel;
import com.jalberen.android.player.player.JalberenPlayerManager;
import com.jalberen.android.player.player.QueueSnapshotHelper;
import com.jalberen.android.player.util.AppForegroundLiveData;
import com.jalberen.android.prototype.app.App;
import com.jalberen.android.prototype.app.App_MembersInjector;
import com.jalberen.android.prototype.auth.AuthRepository;
import com.jalberen.android.prototype.auth.AuthViewModelFactory;
import com.jalberen.android.prototype.browse.BrowseComposeFragment;
import com.jalberen.android.prototype.feed.FeedComposeFragment;
import com.jalberen.android.prototype.feed.FeedComposeViewModel;
import com.jalberen.android.prototype.playlist.PlaylistDetailsComposeFragment;
import com.jalberen.android.prototype.playlist.PlaylistDetailsComposeViewModel;
import com.jalberen.android.prototype.browse.BrowseComposeViewModel;
import com.jalberen.android.prototype.browse.BrowseComposeViewModel_Factory;
import com.jalberen.android.prototype.search.SearchComposeFragment;
import com.jalberen.android.prototype.search.SearchComposeViewModel;
import com.jalberen.android.prototype.search.SearchComposeViewModel_Factory;
import com.jalberen.android.prototype.browse.ContentRepository;
import com.jalberen.android.prototype.usecases.UpdateMediaDescriptionUseCase;
import com.jalberen.android.prototype.connection.ConnectivityLiveData;
import com.jalberen.android.prototype.net.JalberenApi;
import com.jalberen.android.prototype.net.JalberenDao;
import com.jalberen.android.prototype.net.PlayerMetaListener;
import com.jalberen.android.prototype.permissions.PermissionsHelper;
import com.jalberen.android.prototype.player.BookmarksFragment;
import com.jalberen.android.prototype.player.PlayerCarModeFragment;
import com.jalberen.android.prototype.player.PlayerFragment;
import com.jalberen.android.prototype.playerActivity.PlayerActivity;
import com.jalberen.android.prototype.player.PlayerViewModelFactory;
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippetHolder;
import com.jalberen.android.prototype.player.loopingSnippet.SnippetExoFactory;
import com.jalberen.android.prototype.sleepTimer.SleepTimerAdapter;
import com.jalberen.android.prototype.sleepTimer.SleepTimerDialog;
import com.jalberen.android.data.repos.MarkingsRepository;
import com.jalberen.android.prototype.purchases.RevenueRepository;
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData;
import com.jalberen.android.prototype.room.AppDatabase;
import com.jalberen.android.prototype.usecases.PositionListenerUseCase;
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase;
import com.jalberen.android.prototype.util.InitializationHelper;
import com.jalberen.android.prototype.work.AppWorkerFactories;
import com.jalberen.android.prototype.work.AppWorkerFactory;
import com.jalberen.android.prototype.work.DataWipingWorker;
import com.jalberen.android.prototype.work.PushMessageTokenUploadWorker;
import com.jalberen.android.data.repos.MarkingsRepository;
import com.jalberen.android.domain.repos.IMarkingsRepository;
import com.jalberen.android.prototype.ageGate.AgeGateActivity;
import com.jalberen.android.prototype.carousel.CarouselActivity;
import com.jalberen.android.prototype.carousel.OnboardingViewModelFactory;
import com.jalberen.android.prototype.download.DownloadActionHelper;
import com.jalberen.android.prototype.downloads.DownloadsFragment;
import com.jalberen.android.prototype.ebook.loadbook.LoadBookActivity;
import com.jalberen.android.prototype.ebook.reader.ReaderActivity;
import com.jalberen.android.prototype.ebook.search.BookSearchActivity;
import com.jalberen.android.prototype.queue.TrackDownloadMoreFragment;
import com.jalberen.android.prototype.queue.TrackDownloadMoreViewModelFactory;
import com.jalberen.android.prototype.queue.TrackQueueMoreFragment;
import com.jalberen.android.prototype.queue.TrackQueueMoreViewModelFactory;
import com.jalberen.android.prototype.ebook.loadbook.LoadBookViewModel;
import com.jalberen.android.prototype.firestoreVariable.FirestoreVariableActivity;
import com.jalberen.android.prototype.firestoreVariable.ProfileVariableActivity;
import com.jalberen.android.prototype.onboarding.Navigator;
import com.jalberen.android.prototype.onboarding.OnboardingCoordinator;
import com.jalberen.android.prototype.playRate.PlayRateAdapter;
import com.jalberen.android.prototype.playRate.PlayRatePickerFragment;
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippetHolder;
import com.jalberen.android.prototype.player.loopingSnippet.SnippetExoFactory;
import com.jalberen.android.prototype.purchases.PurchaseViewModelFactory;
import com.jalberen.android.prototype.splash.SplashActivity;
import com.jalberen.android.prototype.subscription.PaywallActivity;
import com.jalberen.android.prototype.tabActivity.SampleActivity;
import com.jalberen.android.prototype.tabActivity.TabActivity;
import com.jalberen.android.prototype.tabActivity.TabActivity_MembersInjector;
import com.jalberen.android.prototype.tabActivity.TabViewModel;
import com.jalberen.android.prototype.usecases.GetRemainingPaidListensUseCaseImpl;
import com.jalberen.android.prototype.usecases.PlayTrackUseCase;
import com.jalberen.android.prototype.usecases.PlayTrackUseCaseImpl;
import com.jalberen.android.prototype.usecases.ReadFirestoreVariablesUseCaseImpl;
import com.jalberen.android.prototype.util.DurationHelper;
import com.jalberen.android.prototype.util.PlayerMediaBrowserProvider;
import com.jalberen.android.prototype.video.VideoPlayerActivity;
import com.jalberen.android.prototype.video.VideoPlayerViewModel;
import com.jalberen.android.shared.BaseActivity_MembersInjector;
import com.jalberen.android.prototype.firestoreVariable.FirestoreVariableViewModelFactory;
import com.jalberen.android.prototype.settings.ProfileVariablesViewModel;
import com.jalberen.android.prototype.settings.SettingsFragment;
import com.jalberen.android.prototype.settings.SettingsFragment_MembersInjector;
import com.jalberen.android.prototype.purchases.PurchaseViewModelFactory;
import com.jalberen.android.shared.data.UserDataRepository;
import com.jalberen.android.shared.data.UserPreferencesRepository;
import com.jalberen.android.shared.helper.AuthHelper;
import com.jalberen.android.shared.util.CoroutineUtils;
import com.jalberen.android.shared.util.Event;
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

import kotlin.Unit;
import okhttp3.Cache;
import retrofit2.Retrofit;

/**
 * The app graph, written in the style Dagger generates. To add a screen: an inject() in
 * AppComponent, its override and inject method here, and, for a BaseActivity subclass or a fragment
 * that calls AndroidSupportInjection, one bind() line in androidInjectors(). A view model that the
 * ViewModelFactory builds: one line in viewModels(); a worker: one line in workerFactories().
 */
public final class DaggerAppComponent {
  /**
   * Never instantiated; the graph is reached only through factory().
   */
  private DaggerAppComponent() {
  }

  /**
   * Returns a new, stateless Factory on each call; each create() on any of them builds a separate
   * graph with its own scoped instances, so two graphs share only what the auth component itself
   * shares.
   */
  public static AppComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(AuthComponent authComponent) {
      // A null auth component fails here with a NullPointerException before anything is built;
      // AppModule is made fresh and takes no arguments, so the auth component is the only input
      // passed in.
      Preconditions.checkNotNull(authComponent);
      return new AppComponentImpl(new AppModule(), authComponent);
    }
  }

  /**
   * Holds one Provider field per binding, all assigned in initialize; the inject overrides and
   * accessors only read those fields.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Held for the life of the graph; the forwarding lambdas in initialize capture the same object
     * through the parameter.
     */
    private final AuthComponent authComponent;

    /**
     * Called directly, without a provider, in viewModels(), injectAgeGateActivity and
     * firestoreVariableViewModelFactory, so those module methods run again on every such call and
     * their results are not shared.
     */
    private final AppModule appModule;

    private final AppComponentImpl appComponentImpl = this;

    // from the auth graph (and through it the shared one): not cached here
    private Provider<Context> appContextProvider;

    private Provider<CoroutineUtils> provideCoroutineUtilsProvider;

    private Provider<AuthHelper> provideAuthHelperProvider;

    private Provider<Gson> gsonProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<Cache> provideCacheProvider;

    private Provider<String> provideJalberenApiKeyProvider;

    private Provider<AppForegroundLiveData> provideAppForegroundLiveDataProvider;

    // the app's own: one instance each
    private Provider<DataStore<Preferences>> provideDataStoreProvider;

    /**
     * Built from the DataStore above and shared by the auth repository, the default meta listener
     * and each ProfileVariablesViewModel.
     */
    private Provider<UserPreferencesRepository> provideProfileVariablesRepositoryProvider;

    private Provider<UserProvider> userProvider;

    private Provider<UserDataRepository> userDataRepositoryProvider;

    private Provider<RevenueRepository> provideRevenueRepositoryProvider;

    private Provider<AuthRepository> provideAuthRepositoryProvider;

    /**
     * Unlike its neighbours this one is not wrapped in DoubleCheck, so each get() calls the module
     * method again and returns whatever new object it makes.
     */
    private Provider<UpdateFirestoreListUseCase> provideUpdateFirestoreListUseCaseProvider;

    private Provider<AuthViewModelFactory> provideAuthViewModelFactoryProvider;

    private Provider<PermissionsHelper> permissionsHelperProvider;

    private Provider<IFavoritesRepository> provideFavoritesRepositoryProvider;

    private Provider<IHistoryRepository> provideHistoryRepositoryProvider;

    private Provider<AppDatabase> provideDatabaseProvider;

    private Provider<JalberenApi> provideJalberenApiProvider;

    private Provider<JalberenDao> provideJalberenDaoProvider;

    private Provider<ContentRepository> provideContentRepositoryProvider;

    /**
     * Wrapped in DoubleCheck, so every get() in one graph returns the first value, and the meta
     * listener sees that one session id for the graph's whole life.
     */
    private Provider<String> provideSessionIdProvider;

    private Provider<QueueSnapshotHelper> provideQueueSnapshotHelperProvider;

    private Provider<PlayerMetaListener> provideDefaultMetaListenerProvider;

    /**
     * The player manager needs the default meta listener and the media browser provider; its first
     * get() builds both, and with them most of the repositories.
     */
    private Provider<JalberenPlayerManager> providePlayerManagerProvider;

    private Provider<PlayerMediaBrowserProvider> providePlayerMediaBrowserProvider;

    private Provider<EventBus> provideEventBusProvider;

    private Provider<PositionListenerUseCase> providePositionListenerUseCaseProvider;

    private Provider<ConnectivityLiveData> provideConnectivityLiveDataProvider;

    private Provider<ActiveDownloadRefreshLiveData> activeDownloadRefreshLiveDataProvider;

    /**
     * The one writable event source; PlayTrackUseCaseImpl receives this instance, and the
     * read-only provider below wraps the same one.
     */
    private Provider<MutableLiveData<Event<Unit>>> provideNewTrackPlaybackEventsProvider;

    private Provider<ICollectionsRepository> provideCollectionsRepositoryProvider;

    private Provider<IUserRepository> provideUserRepositoryProvider;

    /**
     * Unscoped: each get() calls the module method again, but always over the single
     * MutableLiveData from the field above.
     */
    private Provider<LiveData<Event<Unit>>> provideReadOnlyNewTrackPlaybackEventsProvider;



    private Provider<PlayTrackUseCase> playTrackUseCaseProvider;

    private Provider<OnboardingCoordinator> onboardingCoordinatorProvider;

    /**
     * initialize runs before the constructor returns, so every provider field is set before any
     * inject or accessor can run; the providers themselves build nothing yet.
     */
    private AppComponentImpl(AppModule appModuleParam, AuthComponent authComponentParam) {
      this.appModule = appModuleParam;
      this.authComponent = authComponentParam;
      initialize(appModuleParam, authComponentParam);
    }

    /**
     * Scoped bindings are wrapped in DoubleCheck: built on the first get() and kept for the life of
     * this graph. Nothing is built here; a provider must be assigned before the providers that take
     * it.
     */
    private void initialize(final AppModule module, final AuthComponent auth) {
      // No DoubleCheck on these forwarders: each get() calls the auth component again, so whatever
      // scoping that graph has applies. checkNotNullFromComponent throws a NullPointerException if
      // the auth component returns null.
      this.appContextProvider = () -> Preconditions.checkNotNullFromComponent(auth.appContext());
      this.provideCoroutineUtilsProvider = () -> Preconditions.checkNotNullFromComponent(auth.provideCoroutineUtils());
      this.provideAuthHelperProvider = () -> Preconditions.checkNotNullFromComponent(auth.provideAuthHelper());
      this.gsonProvider = () -> Preconditions.checkNotNullFromComponent(auth.gson());
      this.provideRetrofitProvider = () -> Preconditions.checkNotNullFromComponent(auth.provideRetrofit());
      this.provideCacheProvider = () -> Preconditions.checkNotNullFromComponent(auth.provideCache());
      this.provideJalberenApiKeyProvider = () -> Preconditions.checkNotNullFromComponent(auth.provideJalberenApiKey());
      this.provideAppForegroundLiveDataProvider = () -> Preconditions.checkNotNullFromComponent(auth.provideAppForegroundLiveData());

      // Factory.create captures the provider objects it is handed at this moment, which is why
      // each provider passed in must already be assigned; a later assignment would reach it as
      // null. The DataStore is built once per graph, on first get().
      this.provideDataStoreProvider = DoubleCheck.provider(AppModule_ProvideDataStoreFactory.create(module, provideCoroutineUtilsProvider));
      this.provideProfileVariablesRepositoryProvider = DoubleCheck.provider(AppModule_ProvideProfileVariablesRepositoryFactory.create(module, provideDataStoreProvider, provideCoroutineUtilsProvider));
      // A constructor reference used as a Provider; DoubleCheck keeps the first UserProvider,
      // which the favorites, history, collections, user and auth repositories and every
      // MarkingsRepository then share.
      this.userProvider = DoubleCheck.provider(UserProvider::new);
      this.userDataRepositoryProvider = DoubleCheck.provider(UserDataRepository::new);
      // The lambda reads appContextProvider when get() runs, not when it is assigned, so lambdas
      // do not need their inputs assigned first; only Factory.create calls do.
      this.provideRevenueRepositoryProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideRevenueRepository(appContextProvider.get())));
      // Seven providers go into this factory and all are assigned above; moving this line above
      // any of them would pass a null provider in.
      this.provideAuthRepositoryProvider = DoubleCheck.provider(AppModule_ProvideAuthRepositoryFactory.create(module, appContextProvider, provideAuthHelperProvider, userDataRepositoryProvider, provideRevenueRepositoryProvider, provideProfileVariablesRepositoryProvider, userProvider, provideCoroutineUtilsProvider));
      this.provideUpdateFirestoreListUseCaseProvider = () -> Preconditions.checkNotNullFromProvides(module.provideUpdateFirestoreListUseCase(userDataRepositoryProvider.get()));
      this.provideAuthViewModelFactoryProvider = DoubleCheck.provider(AppModule_ProvideAuthViewModelFactoryFactory.create(module, provideAuthRepositoryProvider, provideUpdateFirestoreListUseCaseProvider));
      // The first get() builds the auth repository too if nothing has yet, since the lambda asks
      // its provider.
      this.permissionsHelperProvider = DoubleCheck.provider(() -> new PermissionsHelper(provideAuthRepositoryProvider.get()));
      this.provideFavoritesRepositoryProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideFavoritesRepository(userProvider.get())));
      this.provideHistoryRepositoryProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideHistoryRepository(userProvider.get())));
      // Worked example: the first get() here builds the favorites repository, which builds the
      // UserProvider, then reads the context and coroutine utils from the auth graph; later calls
      // return the same database.
      this.provideDatabaseProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideDatabase(appContextProvider.get(), provideFavoritesRepositoryProvider.get(), provideCoroutineUtilsProvider.get())));
      this.provideJalberenApiProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideJalberenApi(provideRetrofitProvider.get())));
      // Built from the single JalberenApi, which in turn is created from the auth graph's
      // Retrofit.
      this.provideJalberenDaoProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideJalberenDao(provideJalberenApiProvider.get())));
      // All six provider inputs are assigned above; the repository is built only when something
      // first calls get().
      this.provideContentRepositoryProvider = DoubleCheck.provider(AppModule_ProvideContentRepositoryFactory.create(module, appContextProvider, permissionsHelperProvider, provideCoroutineUtilsProvider, provideDatabaseProvider, provideJalberenDaoProvider, gsonProvider));
      this.provideSessionIdProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideSessionId()));
      this.provideQueueSnapshotHelperProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideQueueSnapshotHelper(appContextProvider.get())));
      // apiKey third, sessionId fourth, as the module method takes them
      this.provideDefaultMetaListenerProvider = DoubleCheck.provider(AppModule_ProvideDefaultMetaListenerFactory.create(module, appContextProvider, provideJalberenDaoProvider, provideJalberenApiKeyProvider, provideSessionIdProvider, provideCoroutineUtilsProvider, provideQueueSnapshotHelperProvider, provideAuthRepositoryProvider, provideProfileVariablesRepositoryProvider));
      // This lambda names providePlayerMediaBrowserProvider, which is assigned further down; it
      // works because the field is read only when get() runs, after initialize has finished.
      // Written as a Factory.create call here, it would capture null instead.
      this.providePlayerManagerProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePlayerManager(appContextProvider.get(), provideDefaultMetaListenerProvider.get(), providePlayerMediaBrowserProvider.get())));
      this.provideEventBusProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideEventBus()));
      // The first get() builds the event bus, the player manager chain and the history repository;
      // App triggers this from injectApp.
      this.providePositionListenerUseCaseProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.providePositionListenerUseCase(provideEventBusProvider.get(), providePlayerManagerProvider.get(), provideHistoryRepositoryProvider.get(), provideCoroutineUtilsProvider.get())));
      this.provideConnectivityLiveDataProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideConnectivityLiveData(appContextProvider.get())));
      // One instance, handed to the media browser provider, both worker factories and
      // DownloadsFragment.
      this.activeDownloadRefreshLiveDataProvider = DoubleCheck.provider(ActiveDownloadRefreshLiveData::new);
      this.provideCollectionsRepositoryProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideCollectionsRepository(userProvider.get())));
      // Eight provider inputs, all assigned above, so this Factory.create call can sit after the
      // player manager that uses it.
      this.providePlayerMediaBrowserProvider = DoubleCheck.provider(AppModule_ProvidePlayerMediaBrowserProviderFactory.create(module, provideCoroutineUtilsProvider, provideContentRepositoryProvider, provideFavoritesRepositoryProvider, provideHistoryRepositoryProvider, activeDownloadRefreshLiveDataProvider, provideAuthRepositoryProvider, provideRevenueRepositoryProvider, provideCollectionsRepositoryProvider));
      this.provideNewTrackPlaybackEventsProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideNewTrackPlaybackEvents()));
      this.provideUserRepositoryProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(module.provideUserRepository(userProvider.get())));
      // Each get() returns the module's result for the one shared MutableLiveData, so readers and
      // the writer see the same events.
      this.provideReadOnlyNewTrackPlaybackEventsProvider = () -> Preconditions.checkNotNullFromProvides(module.provideReadOnlyNewTrackPlaybackEvents(provideNewTrackPlaybackEventsProvider.get()));
      // one for the app: it resumes playback whenever the connection comes back (observeForever)
      this.playTrackUseCaseProvider = DoubleCheck.provider(() -> new PlayTrackUseCaseImpl(provideRevenueRepositoryProvider.get(), providePlayerManagerProvider.get(), userDataRepositoryProvider.get(), appContextProvider.get(), provideEventBusProvider.get(), provideConnectivityLiveDataProvider.get(), provideNewTrackPlaybackEventsProvider.get()));
      // The Navigator and ReadFirestoreVariablesUseCaseImpl are created inside the scoped lambda,
      // so they exist once, owned by the single coordinator, and are not available elsewhere in
      // the graph.
      this.onboardingCoordinatorProvider = DoubleCheck.provider(() -> new OnboardingCoordinator(new Navigator(), provideCoroutineUtilsProvider.get(), provideAuthRepositoryProvider.get(), provideRevenueRepositoryProvider.get(), new ReadFirestoreVariablesUseCaseImpl(userDataRepositoryProvider.get())));
    }

    /** The injectors of the activities and fragments that AndroidInjection looks up by class. */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> androidInjectors() {
      // A new LinkedHashMap on each call; lookups go by exact class, so an activity or fragment
      // missing here fails when AndroidInjection reaches it.
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
      // AgeGateActivity gets its dispatching injector by direct assignment in
      // injectAgeGateActivity rather than through BaseActivity_MembersInjector.
      bind(map, AgeGateActivity.class, this::injectAgeGateActivity);
      bind(map, SplashActivity.class, this::injectSplashActivity);
      // Splash, Tab, Sample and LoadBook activities also have explicit inject() overrides that
      // call the same helper; running both sets the fields twice, with the same scoped objects and
      // a new ViewModelFactory each time.
      bind(map, TabActivity.class, this::injectTabActivity);
      bind(map, SampleActivity.class, this::injectSampleActivity);
      bind(map, LoadBookActivity.class, this::injectLoadBookActivity);
      bind(map, PlayerActivity.class, this::injectPlayerActivity);
      // these inject themselves (App.component.inject) after AndroidInjection: only the base field here
      bind(map, CarouselActivity.class, this::injectBaseActivity);
      bind(map, FirestoreVariableActivity.class, this::injectBaseActivity);
      bind(map, VideoPlayerActivity.class, this::injectBaseActivity);
      // The fragment entries below set no dispatching injector, only the fields each fragment
      // uses.
      bind(map, SubtabsFragment.class, this::injectSubtabsFragment);
      // Each lambda calls viewModelFactory() when the fragment is injected, so every fragment
      // instance gets its own factory over a fresh view model map.
      bind(map, FavoritesComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, CollectionsComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, RemoteTracksComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, FollowedTracksComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, TagsComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      // QueueComposeFragment gets only the shared player manager and no view model factory.
      bind(map, QueueComposeFragment.class, instance -> instance.playerManager = providePlayerManagerProvider.get());
      bind(map, CollectionDetailsComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, TagDetailsComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, RatingDialogFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, CollectionsBottomSheetFragment.class, this::injectCollectionsBottomSheetFragment);
      bind(map, HistoryComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, TrackDetailsComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, BrowseComposeFragment.class, this::injectBrowseComposeFragment);
      bind(map, SearchComposeFragment.class, this::injectSearchComposeFragment);
      bind(map, PlaylistDetailsComposeFragment.class, instance -> instance.viewModelFactory = viewModelFactory());
      bind(map, FeedComposeFragment.class, this::injectFeedComposeFragment);
      return map;
    }

    private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
      // The second map, keyed by class name, is empty, so only the class map counts;
      // DispatchingAndroidInjector throws IllegalArgumentException for an instance whose class has
      // no entry. Each call rebuilds the whole map, so each injected activity holds its own
      // dispatcher.
      return DispatchingAndroidInjector_Factory.newInstance(androidInjectors(), Collections.emptyMap());
    }

    /** The view models that ViewModelFactory builds, by class. */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels() {
      // Each entry is a provider that builds a new view model on every get(); the repositories and
      // player manager it passes in come from the scoped providers and are shared.
      Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new LinkedHashMap<>();
      map.put(ProfileVariablesViewModel.class, () -> new ProfileVariablesViewModel(provideProfileVariablesRepositoryProvider.get(), provideEventBusProvider.get()));
      // A new GetRemainingPaidListensUseCaseImpl is made for each TabViewModel, over the shared
      // user data repository.
      map.put(TabViewModel.class, () -> new TabViewModel(provideContentRepositoryProvider.get(), new GetRemainingPaidListensUseCaseImpl(userDataRepositoryProvider.get())));
      // Each LoadBookViewModel gets its own DownloadActionHelper.
      map.put(LoadBookViewModel.class, () -> new LoadBookViewModel(new DownloadActionHelper()));
      map.put(VideoPlayerViewModel.class, () -> new VideoPlayerViewModel(providePlayerManagerProvider.get()));
      map.put(SubtabsViewModel.class, () -> new SubtabsViewModel(provideContentRepositoryProvider.get(), providePlayerManagerProvider.get()));
      // A new ToggleFavoriteUseCase per TrackViewModel, over the single favorites repository.
      map.put(TrackViewModel.class, () -> new TrackViewModel(provideUserRepositoryProvider.get(), provideContentRepositoryProvider.get(), provideRevenueRepositoryProvider.get(), new ToggleFavoriteUseCase(provideFavoritesRepositoryProvider.get())));
      map.put(FavoritesComposeViewModel.class, () -> new FavoritesComposeViewModel(provideFavoritesRepositoryProvider.get(), provideHistoryRepositoryProvider.get(), provideContentRepositoryProvider.get(), providePlayerManagerProvider.get()));
      map.put(HistoryComposeViewModel.class, () -> new HistoryComposeViewModel(appContextProvider.get(), provideHistoryRepositoryProvider.get(), provideContentRepositoryProvider.get(), providePlayerManagerProvider.get()));
      map.put(CollectionsComposeViewModel.class, () -> new CollectionsComposeViewModel(provideCollectionsRepositoryProvider.get()));
      // The Dagger Factory is created once per viewModels() call and its get() is adapted as this
      // entry's provider; each get() reads the four providers at that moment and builds a new view
      // model.
      map.put(CollectionDetailsComposeViewModel.class, CollectionDetailsComposeViewModel_Factory.create(provideCollectionsRepositoryProvider, provideHistoryRepositoryProvider, providePlayerManagerProvider, provideContentRepositoryProvider)::get);
      // appModule.provideGetPlaylistTracksUseCase runs on each build, so every
      // RemoteTracksComposeViewModel gets its own use case.
      map.put(RemoteTracksComposeViewModel.class, () -> new RemoteTracksComposeViewModel(appModule.provideGetPlaylistTracksUseCase(provideContentRepositoryProvider.get(), permissionsHelperProvider.get()), provideFavoritesRepositoryProvider.get(), provideHistoryRepositoryProvider.get(), providePlayerManagerProvider.get()));
      map.put(FollowedTracksComposeViewModel.class, () -> new FollowedTracksComposeViewModel(provideUserRepositoryProvider.get(), provideContentRepositoryProvider.get(), provideFavoritesRepositoryProvider.get(), provideHistoryRepositoryProvider.get(), providePlayerManagerProvider.get()));
      map.put(TagsViewModel.class, () -> new TagsViewModel(provideContentRepositoryProvider.get(), provideUserRepositoryProvider.get()));
      // AssetPlayerViewModel receives the single PlayTrackUseCase, the same one TabActivity gets.
      map.put(AssetPlayerViewModel.class, () -> new AssetPlayerViewModel(providePlayerManagerProvider.get(), playTrackUseCaseProvider.get(), provideHistoryRepositoryProvider.get()));
      map.put(AssetOptionsViewModel.class, () -> new AssetOptionsViewModel(providePlayerManagerProvider.get(), provideHistoryRepositoryProvider.get(), new DownloadActionHelper()));
      map.put(TrackDetailComposeViewModel.class, () -> new TrackDetailComposeViewModel(provideContentRepositoryProvider.get(), provideFavoritesRepositoryProvider.get(), provideHistoryRepositoryProvider.get(), provideUserRepositoryProvider.get(), providePlayerManagerProvider.get()));
      map.put(BrowseComposeViewModel.class, BrowseComposeViewModel_Factory.create(provideContentRepositoryProvider, providePlayerManagerProvider, provideFavoritesRepositoryProvider, provideHistoryRepositoryProvider)::get);
      // Dagger Factory again: it takes providers, so connectivity, content and the rest are read
      // on each view model build.
      map.put(SearchComposeViewModel.class, SearchComposeViewModel_Factory.create(provideConnectivityLiveDataProvider, provideContentRepositoryProvider, provideFavoritesRepositoryProvider, provideHistoryRepositoryProvider, providePlayerManagerProvider)::get);
      map.put(PlaylistDetailsComposeViewModel.class, () -> new PlaylistDetailsComposeViewModel(provideContentRepositoryProvider.get(), provideFavoritesRepositoryProvider.get(), provideHistoryRepositoryProvider.get(), providePlayerManagerProvider.get()));
      map.put(FeedComposeViewModel.class, () -> new FeedComposeViewModel(provideContentRepositoryProvider.get(), provideFavoritesRepositoryProvider.get(), provideHistoryRepositoryProvider.get(), providePlayerManagerProvider.get()));
      return map;
    }

    /**
     * Each call builds a new view model map and a new ViewModelFactory around it, so two screens
     * never share a factory object, only the scoped objects behind it.
     */
    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModels());
    }

    /** The workers that WorkManager builds through AppWorkerFactories, by class. */
    private Map<Class<? extends ListenableWorker>, Provider<AppWorkerFactory>> workerFactories() {
      // The worker factories get the provider objects, not values, and this method calls no get()
      // on them; each map provider returns a new Factory on every get().
      Map<Class<? extends ListenableWorker>, Provider<AppWorkerFactory>> map = new LinkedHashMap<>();
      map.put(DataWipingWorker.class, () -> new DataWipingWorker.Factory(providePlayerManagerProvider, provideDatabaseProvider, activeDownloadRefreshLiveDataProvider, provideCacheProvider));
      // provideUpdateFirestoreListUseCaseProvider is unscoped, so each get() by this factory
      // yields a new use case from the module.
      map.put(PushMessageTokenUploadWorker.class, () -> new PushMessageTokenUploadWorker.Factory(providePlayerManagerProvider, provideContentRepositoryProvider, activeDownloadRefreshLiveDataProvider, provideCacheProvider, provideUpdateFirestoreListUseCaseProvider));
      return map;
    }

    @Override
    public void inject(App app) {
      // The App entry point; see injectApp for what it sets and builds.
      injectApp(app);
    }

    @Override
    public void inject(InitializationHelper initializationHelper) {
      // InitializationHelper is injected only through this method.
      injectInitializationHelper(initializationHelper);
    }

    @Override
    public void inject(SleepTimerDialog sleepTimerDialog) {
      // SleepTimerDialog is not in androidInjectors, so this explicit call is its only injection;
      // each call makes a new adapter and a new player view model factory.
      sleepTimerDialog.adapter = new SleepTimerAdapter(new SleepTimerAdapter.Factory(appContextProvider.get()));
      sleepTimerDialog.viewModelFactory = playerViewModelFactory();
    }

    @Override
    public void inject(PlayerCarModeFragment playerCarModeFragment) {
      // Each injection gets a fresh PlayerViewModelFactory, and with it a fresh looping-snippet
      // holder.
      playerCarModeFragment.viewModelFactory = playerViewModelFactory();
    }

    @Override
    public void inject(PlayerFragment fragment) {
      fragment.viewModelFactory = playerViewModelFactory();
    }

    @Override
    public void inject(BookmarksFragment fragment) {
      fragment.viewModelFactory = playerViewModelFactory();
    }

    private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
      // PlayerActivity is also in androidInjectors, which reaches this helper through the class
      // map.
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      instance.connectivityLD = provideConnectivityLiveDataProvider.get();
      instance.eventBus = provideEventBusProvider.get();
      instance.viewModelFactory = viewModelFactory();
      return instance;
    }

    /** The player screens' view models: each gets its own looping-snippet player. */
    private PlayerViewModelFactory playerViewModelFactory() {
      // Besides the snippet holder, a new MarkingsRepository is made on each call, over the shared
      // UserProvider; the first call also builds the player manager and content repository chains.
      return new PlayerViewModelFactory(providePlayerManagerProvider.get(), new MarkingsRepository(userProvider.get()), provideContentRepositoryProvider.get(), new LoopingSnippetHolder(new SnippetExoFactory(appContextProvider.get())));
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }

    @Override
    public AppWorkerFactories workerFactory() {
      // A new AppWorkerFactories around a fresh map on each call.
      return new AppWorkerFactories(workerFactories());
    }

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    @Override
    public void inject(TabActivity activity) {
      injectTabActivity(activity);
    }

    @Override
    public void inject(SampleActivity activity) {
      injectSampleActivity(activity);
    }

    @Override
    public void inject(PaywallActivity activity) {
      // PaywallActivity is not in androidInjectors and receives only the revenue repository.
      activity.revenueRepository = provideRevenueRepositoryProvider.get();
    }

    @Override
    public void inject(CarouselActivity activity) {
      // CarouselActivity's dispatching injector comes from its injectBaseActivity entry in
      // androidInjectors; this call fills the rest, each with a new factory.
      activity.viewModelFactory = playerViewModelFactory();
      activity.onboardingViewModelFactory = new OnboardingViewModelFactory(appContextProvider.get());
    }

    @Override
    public void inject(FirestoreVariableActivity activity) {
      // The same AuthViewModelFactory instance for every caller, since it is scoped.
      activity.authViewModelFactory = provideAuthViewModelFactoryProvider.get();
      // A new factory per injection; see firestoreVariableViewModelFactory.
      activity.firestoreVariableViewModelFactory = firestoreVariableViewModelFactory();
    }

    @Override
    public void inject(ProfileVariableActivity activity) {
      // ProfileVariableActivity has no androidInjectors entry; this call is the only place its
      // fields are set.
      activity.viewModelFactory = viewModelFactory();
      activity.authViewModelFactory = provideAuthViewModelFactoryProvider.get();
    }

    @Override
    public void inject(VideoPlayerActivity activity) {
      activity.viewModelFactory = viewModelFactory();
      activity.playerManager = providePlayerManagerProvider.get();
      // A new DurationHelper per injection, over the single history repository.
      activity.durationHelper = new DurationHelper(provideHistoryRepositoryProvider.get());
      activity.connectivity = provideConnectivityLiveDataProvider.get();
      // The same listener instance the player manager was built with, since both come from one
      // DoubleCheck.
      activity.playerMetaListener = provideDefaultMetaListenerProvider.get();
    }

    @Override
    public void inject(LoadBookActivity activity) {
      // Same helper as the LoadBookActivity entry in androidInjectors.
      injectLoadBookActivity(activity);
    }

    @Override
    public void inject(PlayRatePickerFragment fragment) {
      fragment.viewModelFactory = playerViewModelFactory();
      // A new adapter per injection, built with the app context from the auth graph.
      fragment.adapter = new PlayRateAdapter(new PlayRateAdapter.Factory(appContextProvider.get()));
    }

    @Override
    public ContentRepository contentRepository() {
      // The accessors below expose the graph's scoped instances to code that is not injected;
      // repeated calls return the same object.
      return provideContentRepositoryProvider.get();
    }

    @Override
    public UpdateMediaDescriptionUseCase updateMediaDescriptionUseCase() {
      // A new use case on each call, over the single media browser provider.
      return new UpdateMediaDescriptionUseCase(providePlayerMediaBrowserProvider.get());
    }

    @Override
    public RevenueRepository revenueRepository() {
      return provideRevenueRepositoryProvider.get();
    }

    @Override
    public AuthRepository authRepository() {
      return provideAuthRepositoryProvider.get();
    }

    @Override
    public UserDataRepository userDataRepository() {
      return userDataRepositoryProvider.get();
    }

    private App injectApp(App instance) {
      // The player manager is fetched before the position use case, which also takes it; both
      // calls get the same instance, so order does not change the result, but this first get()
      // builds most of the graph.
      App_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
      App_MembersInjector.injectPlayerManager(instance, providePlayerManagerProvider.get());
      // The first get() builds the position listener from the event bus, player manager, history
      // repository and coroutine utils.
      App_MembersInjector.injectPositionUseCase(instance, providePositionListenerUseCaseProvider.get());
      return instance;
    }

    private InitializationHelper injectInitializationHelper(InitializationHelper instance) {
      // The foreground LiveData comes from the auth graph and is not cached here.
      instance.appForegroundLD = provideAppForegroundLiveDataProvider.get();
      instance.authRepository = provideAuthRepositoryProvider.get();
      instance.coroutineUtils = provideCoroutineUtilsProvider.get();
      return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      // SettingsFragment has no androidInjectors entry; this is its only injection, and each call
      // makes a new PurchaseViewModelFactory and ViewModelFactory.
      SettingsFragment_MembersInjector.injectConnectivityLD(instance, provideConnectivityLiveDataProvider.get());
      SettingsFragment_MembersInjector.injectPurchaseViewModelFactory(instance, new PurchaseViewModelFactory(provideRevenueRepositoryProvider.get()));
      SettingsFragment_MembersInjector.injectViewModelFactoryAuth(instance, provideAuthViewModelFactoryProvider.get());
      SettingsFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    private AgeGateActivity injectAgeGateActivity(AgeGateActivity instance) {
      // Set by direct assignment instead of BaseActivity_MembersInjector, to a new dispatcher over
      // a fresh injector map.
      instance.dispatchingAndroidInjector = dispatchingAndroidInjector();
      // Unscoped: the module method runs on every injection, so each AgeGateActivity gets its own
      // use case.
      instance.setUserBirthYearUseCase = appModule.provideSetUserBirthYearUseCase(userDataRepositoryProvider.get());
      return instance;
    }

    private <T extends com.jalberen.android.shared.BaseActivity> T injectBaseActivity(T instance) {
      // Sets only the dispatching injector; the activities bound to this helper get their other
      // fields from their own inject() overrides.
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      return instance;
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      // The coordinator is scoped, so every SplashActivity instance receives the same one.
      instance.onboardingCoordinator = onboardingCoordinatorProvider.get();
      return instance;
    }

    private TabActivity injectTabActivity(TabActivity instance) {
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      // Each TabActivity injection gets new player, purchase and view model factories; the auth
      // factory, play-track use case, connectivity and event bus are the shared instances.
      TabActivity_MembersInjector.injectPlayerViewModelFactory(instance, playerViewModelFactory());
      TabActivity_MembersInjector.injectPurchaseViewModelFactory(instance, new PurchaseViewModelFactory(provideRevenueRepositoryProvider.get()));
      TabActivity_MembersInjector.injectAuthViewModelFactory(instance, provideAuthViewModelFactoryProvider.get());
      // A read-only view over the same events whose writable side PlayTrackUseCaseImpl received.
      TabActivity_MembersInjector.injectNewTrackPlaybackStartedEvents(instance, provideReadOnlyNewTrackPlaybackEventsProvider.get());
      TabActivity_MembersInjector.injectPlayTrackUseCase(instance, playTrackUseCaseProvider.get());
      TabActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
      TabActivity_MembersInjector.injectConnectivityLD(instance, provideConnectivityLiveDataProvider.get());
      TabActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      return instance;
    }

    private SampleActivity injectSampleActivity(SampleActivity instance) {
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      instance.viewModelFactory = viewModelFactory();
      return instance;
    }

    private BrowseComposeFragment injectBrowseComposeFragment(BrowseComposeFragment instance) {
      // Gets a fresh view model factory and the single connectivity LiveData, like
      // FeedComposeFragment below.
      instance.viewModelFactory = viewModelFactory();
      instance.connectivityLD = provideConnectivityLiveDataProvider.get();
      return instance;
    }

    private FeedComposeFragment injectFeedComposeFragment(FeedComposeFragment instance) {
      instance.viewModelFactory = viewModelFactory();
      instance.connectivityLD = provideConnectivityLiveDataProvider.get();
      return instance;
    }

    private LoadBookActivity injectLoadBookActivity(LoadBookActivity instance) {
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjector());
      instance.viewModelFactory = viewModelFactory();
      // The content repository is handed over directly as well as through the view model factory;
      // both are the same instance.
      instance.contentRepository = provideContentRepositoryProvider.get();
      return instance;
    }

    private SubtabsFragment injectSubtabsFragment(SubtabsFragment instance) {
      instance.viewModelFactory = viewModelFactory();
      // Reached through the SubtabsFragment entry in androidInjectors.
      instance.connectivityLD = provideConnectivityLiveDataProvider.get();
      return instance;
    }

    private CollectionsBottomSheetFragment injectCollectionsBottomSheetFragment(CollectionsBottomSheetFragment instance) {
      instance.viewModelFactory = viewModelFactory();
      // Same content repository that the view models built by this factory receive.
      instance.contentRepository = provideContentRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(ReaderActivity activity) {
      activity.contentRepository = provideContentRepositoryProvider.get();
      // A new MarkingsRepository per ReaderActivity; it and the userProvider field below share one
      // UserProvider.
      activity.markingsRepository = new MarkingsRepository(userProvider.get());
      activity.historyRepository = provideHistoryRepositoryProvider.get();
      activity.jalberenApi = provideJalberenApiProvider.get();
      activity.userProvider = userProvider.get();
    }

    @Override
    public void inject(BookSearchActivity activity) {
      activity.contentRepository = provideContentRepositoryProvider.get();
    }

    @Override
    public void inject(TrackDownloadMoreFragment fragment) {
      // The database here is the single instance, created on first get() with the favorites
      // repository.
      fragment.viewModelFactory = new TrackDownloadMoreViewModelFactory(providePlayerManagerProvider.get(), provideDatabaseProvider.get());
    }

    @Override
    public void inject(TrackQueueMoreFragment fragment) {
      // Only the player manager is needed for this factory.
      fragment.viewModelFactory = new TrackQueueMoreViewModelFactory(providePlayerManagerProvider.get());
    }

    @Override
    public void inject(DownloadsFragment fragment) {
      fragment.contentRepository = provideContentRepositoryProvider.get();
      // The same refresh LiveData the media browser provider and worker factories hold.
      fragment.activeDownloadRefreshLiveData = activeDownloadRefreshLiveDataProvider.get();
    }

    private SearchComposeFragment injectSearchComposeFragment(SearchComposeFragment instance) {
      // Only a fresh view model factory; unlike Browse and Feed, no connectivity LiveData is
      // injected.
      instance.viewModelFactory = viewModelFactory();
      return instance;
    }

    private FirestoreVariableViewModelFactory firestoreVariableViewModelFactory() {
      // The module method runs on each call, so each factory wraps its own save use case over the
      // shared user data repository.
      return new FirestoreVariableViewModelFactory(appModule.provideSaveFirestoreVariablesUseCase(userDataRepositoryProvider.get()));
    }

    /** Each injection of an activity or fragment runs its members injector on the given instance. */
    private static <T> void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map,
        Class<T> type, MembersInjector<T> injector) {
      // create() ignores its argument and returns an injector whose inject(x) runs
      // injectMembers(x); DispatchingAndroidInjector calls create then inject with the same
      // instance, so the result is the same.
      AndroidInjector.Factory<T> factory = instance -> injector::injectMembers;
      // The provider returns this one factory object on every get().
      map.put(type, () -> factory);
    }
  }
}
