/*
 * Base of SyncHubService that fills its @Inject fields when the service is created. onCreate calls
 * inject(), which fetches the service component through a ServiceComponentManager made on first
 * use and casts it to SyncHubService_GeneratedInjector. It then passes this object to that
 * interface's method. The unchecked cast of this object relies on it being a SyncHubService.
 */
package icg.android.services;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SyncHubService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a thread reading it without the lock sees a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject(), so the fields are set at most once per instance.
   */
  private boolean injected = false;

  /**
   * The fields are injected before the service's own onCreate goes on.
   */
  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The check outside the lock avoids synchronizing once the manager is set; the recheck inside
    // it keeps two threads from both creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SyncHubService_GeneratedInjector) this.generatedComponent()).injectSyncHubService(UnsafeCasts.<SyncHubService>unsafeCast(this));
    }
  }
}
