/*
 * Fills the fields of an already created TabActivity from nine providers. The first value is the
 * DispatchingAndroidInjector, which is set through BaseActivity_MembersInjector, the base class's
 * injector. The other eight are set through this class's static setters, each of which writes one
 * field directly. injectMembers reads each provider once per call and assigns the values in a
 * fixed order, base-class field first. Among the values are ViewModel factories, a play-track use
 * case, connectivity LiveData, an event bus and a LiveData of playback-start events that the Named
 * qualifier ties to one particular binding.
 */
package com.jalberen.android.prototype.tabActivity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.jalberen.android.prototype.auth.AuthViewModelFactory;
import com.jalberen.android.prototype.connection.ConnectivityLiveData;
import com.jalberen.android.prototype.player.PlayerViewModelFactory;
import com.jalberen.android.prototype.purchases.PurchaseViewModelFactory;
import com.jalberen.android.prototype.usecases.PlayTrackUseCase;
import com.jalberen.android.shared.BaseActivity_MembersInjector;
import com.jalberen.android.shared.util.Event;
import com.jalberen.android.shared.util.EventBus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Named;
import javax.inject.Provider;

import kotlin.Unit;

public final class TabActivity_MembersInjector implements MembersInjector<TabActivity> {
  /**
   * This provider feeds the inherited field set by the base-class injector, not a field declared
   * by TabActivity.
   */
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  private final Provider<PlayerViewModelFactory> playerViewModelFactoryProvider;

  private final Provider<PurchaseViewModelFactory> purchaseViewModelFactoryProvider;

  private final Provider<AuthViewModelFactory> authViewModelFactoryProvider;

  /**
   * Holds the stream of Event<Unit> values. Its binding is picked by the Named qualifier on
   * injectNewTrackPlaybackStartedEvents.
   */
  private final Provider<LiveData<Event<Unit>>> newTrackPlaybackStartedEventsProvider;

  private final Provider<PlayTrackUseCase> playTrackUseCaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConnectivityLiveData> connectivityLDProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Only stores the providers. No provider is called until injectMembers runs.
   */
  public TabActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<PlayerViewModelFactory> playerViewModelFactoryProvider,
      Provider<PurchaseViewModelFactory> purchaseViewModelFactoryProvider,
      Provider<AuthViewModelFactory> authViewModelFactoryProvider,
      Provider<LiveData<Event<Unit>>> newTrackPlaybackStartedEventsProvider,
      Provider<PlayTrackUseCase> playTrackUseCaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConnectivityLiveData> connectivityLDProvider,
      Provider<EventBus> eventBusProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.playerViewModelFactoryProvider = playerViewModelFactoryProvider;
    this.purchaseViewModelFactoryProvider = purchaseViewModelFactoryProvider;
    this.authViewModelFactoryProvider = authViewModelFactoryProvider;
    this.newTrackPlaybackStartedEventsProvider = newTrackPlaybackStartedEventsProvider;
    this.playTrackUseCaseProvider = playTrackUseCaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.connectivityLDProvider = connectivityLDProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<TabActivity> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<PlayerViewModelFactory> playerViewModelFactoryProvider,
      Provider<PurchaseViewModelFactory> purchaseViewModelFactoryProvider,
      Provider<AuthViewModelFactory> authViewModelFactoryProvider,
      Provider<LiveData<Event<Unit>>> newTrackPlaybackStartedEventsProvider,
      Provider<PlayTrackUseCase> playTrackUseCaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConnectivityLiveData> connectivityLDProvider,
      Provider<EventBus> eventBusProvider) {
    // Static alternative to the constructor that takes the nine providers in the same order.
    return new TabActivity_MembersInjector(dispatchingAndroidInjectorProvider, playerViewModelFactoryProvider, purchaseViewModelFactoryProvider, authViewModelFactoryProvider, newTrackPlaybackStartedEventsProvider, playTrackUseCaseProvider, viewModelFactoryProvider, connectivityLDProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(TabActivity instance) {
    // The base-class field is set before the TabActivity fields. Its setter belongs to the
    // base-class injector, so both injectors share one setter for that field.
    BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    injectPlayerViewModelFactory(instance, playerViewModelFactoryProvider.get());
    injectPurchaseViewModelFactory(instance, purchaseViewModelFactoryProvider.get());
    injectAuthViewModelFactory(instance, authViewModelFactoryProvider.get());
    // The value comes from whatever binding carries the ReadOnlyNewTrackPlaybackEvents name, so it
    // can differ from other bindings of the same LiveData type.
    injectNewTrackPlaybackStartedEvents(instance, newTrackPlaybackStartedEventsProvider.get());
    injectPlayTrackUseCase(instance, playTrackUseCaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConnectivityLD(instance, connectivityLDProvider.get());
    // Set last. If any earlier provider throws, this field and the ones before it in the sequence
    // that were not reached stay unset.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectPlayerViewModelFactory(TabActivity instance,
      PlayerViewModelFactory playerViewModelFactory) {
    instance.playerViewModelFactory = playerViewModelFactory;
  }

  public static void injectPurchaseViewModelFactory(TabActivity instance,
      PurchaseViewModelFactory purchaseViewModelFactory) {
    instance.purchaseViewModelFactory = purchaseViewModelFactory;
  }

  public static void injectAuthViewModelFactory(TabActivity instance,
      AuthViewModelFactory authViewModelFactory) {
    instance.authViewModelFactory = authViewModelFactory;
  }

  /**
   * The Named qualifier sits on the setter so that this parameter is matched to the named LiveData
   * binding rather than to an unqualified one.
   */
  @Named("ReadOnlyNewTrackPlaybackEvents")
  public static void injectNewTrackPlaybackStartedEvents(TabActivity instance,
      LiveData<Event<Unit>> newTrackPlaybackStartedEvents) {
    instance.newTrackPlaybackStartedEvents = newTrackPlaybackStartedEvents;
  }

  public static void injectPlayTrackUseCase(TabActivity instance,
      PlayTrackUseCase playTrackUseCase) {
    instance.playTrackUseCase = playTrackUseCase;
  }

  public static void injectViewModelFactory(TabActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // This general ViewModelProvider.Factory is kept apart from the player, purchase and auth
    // factories set above.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConnectivityLD(TabActivity instance,
      ConnectivityLiveData connectivityLD) {
    instance.connectivityLD = connectivityLD;
  }

  public static void injectEventBus(TabActivity instance, EventBus eventBus) {
    // Assigns the field directly. The value is not checked and may be null.
    instance.eventBus = eventBus;
  }
}
