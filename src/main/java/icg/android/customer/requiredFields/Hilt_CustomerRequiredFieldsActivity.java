/*
 * Base of CustomerRequiredFieldsActivity that runs Hilt member injection once, as soon as the
 * activity's context becomes available, through CustomerRequiredFieldsActivity_GeneratedInjector.
 */
package icg.android.customer.requiredFields;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_CustomerRequiredFieldsActivity extends GuiceActivity {

  /**
   * Guards inject so that the component injects the activity only on the first call, even if
   * inject is called again.
   */
  private boolean injected = false;

  Hilt_CustomerRequiredFieldsActivity() {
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
      ((CustomerRequiredFieldsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCustomerRequiredFieldsActivity((CustomerRequiredFieldsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
