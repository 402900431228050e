/*
 * Base of LoyaltyCardActivity that injects its Hilt dependencies once. The constructor registers a
 * context-available listener. When the activity's context exists, the listener calls inject, which
 * gets the activity's component and hands the activity to its
 * LoyaltyCardActivity_GeneratedInjector.
 */
package icg.android.loyalty.management;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_LoyaltyCardActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_LoyaltyCardActivity() {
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
    // The flag turns every later call of inject into a no-op, so the members are set only once.
    if (!injected) {
      injected = true;
      ((LoyaltyCardActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLoyaltyCardActivity((LoyaltyCardActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
