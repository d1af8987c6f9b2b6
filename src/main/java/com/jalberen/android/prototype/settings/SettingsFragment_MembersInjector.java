/*
 * Fills four fields of an already created SettingsFragment: the connectivity LiveData, the
 * purchase ViewModel factory, the auth ViewModel factory and the general
 * ViewModelProvider.Factory. injectMembers reads each provider once per call and hands the value
 * to a static setter. Each setter writes one field directly, so those fields must be visible from
 * this package. The setters can also be called on their own to set a single field.
 */
package com.jalberen.android.prototype.settings;

import androidx.lifecycle.ViewModelProvider;

import com.jalberen.android.prototype.auth.AuthViewModelFactory;
import com.jalberen.android.prototype.connection.ConnectivityLiveData;
import com.jalberen.android.prototype.purchases.PurchaseViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<ConnectivityLiveData> connectivityLDProvider;

  private final Provider<PurchaseViewModelFactory> purchaseViewModelFactoryProvider;

  private final Provider<AuthViewModelFactory> viewModelFactoryAuthProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public SettingsFragment_MembersInjector(Provider<ConnectivityLiveData> connectivityLDProvider,
      Provider<PurchaseViewModelFactory> purchaseViewModelFactoryProvider,
      Provider<AuthViewModelFactory> viewModelFactoryAuthProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.connectivityLDProvider = connectivityLDProvider;
    this.purchaseViewModelFactoryProvider = purchaseViewModelFactoryProvider;
    this.viewModelFactoryAuthProvider = viewModelFactoryAuthProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<ConnectivityLiveData> connectivityLDProvider,
      Provider<PurchaseViewModelFactory> purchaseViewModelFactoryProvider,
      Provider<AuthViewModelFactory> viewModelFactoryAuthProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SettingsFragment_MembersInjector(connectivityLDProvider, purchaseViewModelFactoryProvider, viewModelFactoryAuthProvider, viewModelFactoryProvider);
  }

  /**
   * Calling this again on the same fragment gets fresh values from the providers and overwrites
   * the earlier ones.
   */
  @Override
  public void injectMembers(SettingsFragment instance) {
    // The four fields are set one after another in this order. If a provider throws, the fields
    // after it are left unset.
    injectConnectivityLD(instance, connectivityLDProvider.get());
    injectPurchaseViewModelFactory(instance, purchaseViewModelFactoryProvider.get());
    injectViewModelFactoryAuth(instance, viewModelFactoryAuthProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectConnectivityLD(SettingsFragment instance,
      ConnectivityLiveData connectivityLD) {
    // Assigns the field directly. The value is not checked and may be null.
    instance.connectivityLD = connectivityLD;
  }

  public static void injectPurchaseViewModelFactory(SettingsFragment instance,
      PurchaseViewModelFactory purchaseViewModelFactory) {
    instance.purchaseViewModelFactory = purchaseViewModelFactory;
  }

  public static void injectViewModelFactoryAuth(SettingsFragment instance,
      AuthViewModelFactory viewModelFactoryAuth) {
    instance.viewModelFactoryAuth = viewModelFactoryAuth;
  }

  public static void injectViewModelFactory(SettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // This field holds the general ViewModelProvider.Factory, which is kept apart from the
    // purchase and auth factories set above.
    instance.viewModelFactory = viewModelFactory;
  }
}
