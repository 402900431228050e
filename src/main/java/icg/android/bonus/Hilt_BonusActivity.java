/*
 * Base of BonusActivity that does its Hilt injection. The constructor registers a
 * context-available listener that calls inject. inject casts the activity to its generated
 * component holder and has the BonusActivity injector fill its fields.
 */
package icg.android.bonus;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.NameEditorActivity;

abstract class Hilt_BonusActivity extends NameEditorActivity {

  /**
   * Set by the first inject call, so any further call, from the listener or from the parent class,
   * does nothing.
   */
  private boolean injected = false;

  Hilt_BonusActivity() {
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
      ((BonusActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBonusActivity((BonusActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
