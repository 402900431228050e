package icg.android.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LogApiFiscalReceiver extends BroadcastReceiver {
  /**
   * Guards inject(), so the fields are set at most once per instance, whichever thread
   * delivers the broadcast.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  /**
   * The receiver calls super.onReceive first, so its fields are set before it reads them.
   */
  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((LogApiFiscalReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectLogApiFiscalReceiver(UnsafeCasts.<LogApiFiscalReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
