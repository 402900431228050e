/*
 * Runs KDSActivity's field injection once the activity has a context. The constructor registers a
 * listener that calls inject(). inject() takes the activity's generated component, casts it to
 * KDSActivity_GeneratedInjector and hands it this activity.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_KDSActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_KDSActivity() {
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
    // The flag is set before injecting, so a second context callback or a direct call does
    // nothing.
    if (!injected) {
      injected = true;
      ((KDSActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectKDSActivity((KDSActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
