/*
 * Base of GenericDocEditorActivity that triggers its injection. The constructor registers a
 * listener that calls inject once the context is available, and inject hands the activity to the
 * activity component through GenericDocEditorActivity_GeneratedInjector.
 */
package icg.android.genericDocEditor;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PlainScreenActivity;

abstract class Hilt_GenericDocEditorActivity extends PlainScreenActivity {

  private boolean injected = false;

  Hilt_GenericDocEditorActivity() {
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
    // The flag lets inject do its work only once, whether the listener or a later inject call
    // comes first.
    if (!injected) {
      injected = true;
      ((GenericDocEditorActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectGenericDocEditorActivity((GenericDocEditorActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
