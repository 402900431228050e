/*
 * Base class that injects NewFiscalInspectorActivity's fields once its context is available. The
 * constructor registers a listener that calls inject, and inject fills the fields through the
 * generated component. The injected flag makes every later call to inject, whoever makes it, do
 * nothing.
 */
package icg.android.fiscalInspector;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_NewFiscalInspectorActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_NewFiscalInspectorActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((NewFiscalInspectorActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectNewFiscalInspectorActivity((NewFiscalInspectorActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
