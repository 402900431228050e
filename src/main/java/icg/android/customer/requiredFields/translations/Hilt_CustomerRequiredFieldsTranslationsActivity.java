/*
 * Base of CustomerRequiredFieldsTranslationsActivity that runs Hilt member injection once, through
 * CustomerRequiredFieldsTranslationsActivity_GeneratedInjector, when the context becomes
 * available.
 */
package icg.android.customer.requiredFields.translations;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_CustomerRequiredFieldsTranslationsActivity extends GuiceActivity {

  /**
   * Guards inject so that the component injects the activity only on the first call, however often
   * inject runs.
   */
  private boolean injected = false;

  Hilt_CustomerRequiredFieldsTranslationsActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor so that injection happens as soon as the context is attached,
    // ahead of the body of the subclass's onCreate.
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
      ((CustomerRequiredFieldsTranslationsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectCustomerRequiredFieldsTranslationsActivity((CustomerRequiredFieldsTranslationsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
