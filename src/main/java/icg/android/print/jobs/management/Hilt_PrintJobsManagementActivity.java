/*
 * Base of PrintJobsManagementActivity that fills its injected fields when the activity's context
 * becomes available. It casts the activity's component to
 * PrintJobsManagementActivity_GeneratedInjector and hands the activity to it.
 */
package icg.android.print.jobs.management;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_PrintJobsManagementActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_PrintJobsManagementActivity() {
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
    // The flag is set before injecting, so every later call does nothing, even when the first
    // injection threw.
    if (!injected) {
      injected = true;
      ((PrintJobsManagementActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPrintJobsManagementActivity((PrintJobsManagementActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
