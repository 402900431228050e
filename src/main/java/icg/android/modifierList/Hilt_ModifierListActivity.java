/*
 * Injects ModifierListActivity's dependencies once, as soon as the activity has a context. The
 * constructor registers a context-available listener that calls inject(), which casts the
 * component the activity holds to ModifierListActivity_GeneratedInjector and passes it the
 * activity. The injected flag makes every later call do nothing.
 */
package icg.android.modifierList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.modifier.ModifierRecord;

abstract class Hilt_ModifierListActivity extends RecordSelectionActivity<ModifierRecord> {

  private boolean injected = false;

  Hilt_ModifierListActivity() {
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
      // Set before the injection runs, so a repeated inject() call returns at once.
      injected = true;
      ((ModifierListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectModifierListActivity((ModifierListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
