/*
 * Hilt base class between AreaActivity and NameEditorActivity. Its constructor registers a
 * listener that calls inject() once the activity has a context. inject() asks the activity's
 * generated component to fill AreaActivity's fields. The injected flag turns every later call into
 * a no-op.
 */
package icg.android.area;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.NameEditorActivity;

abstract class Hilt_AreaActivity extends NameEditorActivity {

  private boolean injected = false;

  Hilt_AreaActivity() {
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
      // The flag is raised before the component call, so a nested inject() during injection
      // returns at once.
      injected = true;
      ((AreaActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAreaActivity((AreaActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
