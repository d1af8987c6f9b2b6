/*
 * Sets three fields of an App instance from Dagger providers, one provider per field. The
 * constructor or create stores the providers. injectMembers then asks each provider for a value
 * and hands it to the matching static setter. The static setters write the field directly, so they
 * can also be called alone with a value obtained some other way.
 */
package com.jalberen.android.prototype.app;

import com.jalberen.android.player.player.JalberenPlayerManager;
import com.jalberen.android.prototype.usecases.PositionListenerUseCase;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<JalberenPlayerManager> playerManagerProvider;

  private final Provider<PositionListenerUseCase> positionUseCaseProvider;

  public App_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<JalberenPlayerManager> playerManagerProvider,
      Provider<PositionListenerUseCase> positionUseCaseProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.positionUseCaseProvider = positionUseCaseProvider;
  }

  public static MembersInjector<App> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<JalberenPlayerManager> playerManagerProvider,
      Provider<PositionListenerUseCase> positionUseCaseProvider) {
    return new App_MembersInjector(androidInjectorProvider, playerManagerProvider, positionUseCaseProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // The providers are asked in this order, androidInjector first; if one get throws, the fields
    // after it are not set by this call.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPlayerManager(instance, playerManagerProvider.get());
    injectPositionUseCase(instance, positionUseCaseProvider.get());
  }

  public static void injectAndroidInjector(App instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Writes the field directly, so App must not declare it private for this class in the same
    // package to reach it.
    instance.androidInjector = androidInjector;
  }

  public static void injectPlayerManager(App instance, JalberenPlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectPositionUseCase(App instance, PositionListenerUseCase positionUseCase) {
    instance.positionUseCase = positionUseCase;
  }
}
