/*
 * Hilt base class of ProviderSelectionActivity. The constructor registers a context-available
 * listener, so injection runs as soon as the activity has a context. The injected flag stops a
 * second call from injecting the fields again, whether that call comes from the listener or from
 * inject() called directly.
 */
package icg.android.providerSelection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.contact.Provider;

abstract class Hilt_ProviderSelectionActivity extends RecordSelectionActivity<Provider> {

  private boolean injected = false;

  Hilt_ProviderSelectionActivity() {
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
      ((ProviderSelectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectProviderSelectionActivity((ProviderSelectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
