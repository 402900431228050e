/*
 * Base class for GenericReportActivity whose constructor registers a listener, so that once the
 * activity has a context, inject() asks the activity component for its injector and fills the
 * activity's fields. The injected flag is set before injecting, so later calls to inject() do
 * nothing.
 */
package icg.android.reports.genericReport;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_GenericReportActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_GenericReportActivity() {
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
      ((GenericReportActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectGenericReportActivity((GenericReportActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
