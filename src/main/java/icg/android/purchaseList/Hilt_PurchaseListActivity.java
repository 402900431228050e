/*
 * Base class of PurchaseListActivity, built on GuiceActivity, that fills the activity's injected
 * fields once it has a context. A listener registered in the constructor calls inject, and inject
 * passes this activity to the PurchaseListActivity_GeneratedInjector held by its component.
 */
package icg.android.purchaseList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_PurchaseListActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_PurchaseListActivity() {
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
    // The flag makes the injection run at most once per instance.
    if (!injected) {
      injected = true;
      ((PurchaseListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPurchaseListActivity((PurchaseListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
