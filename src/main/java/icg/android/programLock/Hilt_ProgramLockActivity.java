/*
 * Base of ProgramLockActivity that injects it once a context exists. The constructor registers an
 * OnContextAvailableListener that calls inject. inject casts the activity's component to the
 * generated injector and fills the subclass's fields. The injected flag turns every later call
 * into a no-op.
 */
package icg.android.programLock;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PasscodeEditorActivity;

abstract class Hilt_ProgramLockActivity extends PasscodeEditorActivity {

  private boolean injected = false;

  Hilt_ProgramLockActivity() {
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
      ((ProgramLockActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectProgramLockActivity((ProgramLockActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
