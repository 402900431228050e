/*
 * Gives the application its Hilt singleton component and injects the application itself: onCreate
 * calls inject, which takes the component from the component manager and passes this object to the
 * injector entry point.
 */
package icg.guice;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Holds the singleton component. It is built on first use, which is the application's own
 * injection in onCreate, before any activity asks for its component.
 */
abstract class Hilt_HiltApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier runs when the manager first needs the component; the module gives the component
   * this application as its context.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerHiltApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_HiltApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes first, so the injected fields are already set when the rest of onCreate
    // runs.
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a second inject, or one after a failed injection, does
      // nothing.
      injected = true;
      ((HiltApplication_GeneratedInjector) generatedComponent()).injectHiltApplication(UnsafeCasts.<HiltApplication>unsafeCast(this));
    }
  }
}
