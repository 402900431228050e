/*
 * Base class through which Hilt injects EmployeePlanningActivity. The constructor registers a
 * listener that calls inject() once androidx reports the context available. inject() then asks the
 * activity's component, through the entry point, to fill the controllers.
 */
package icg.android.shiftConfiguration.employeePlanning;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.guice.GuiceActivity;

abstract class Hilt_EmployeePlanningActivity extends GuiceActivity {

  private boolean injected = false;

  Hilt_EmployeePlanningActivity() {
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
    // inject() can be reached more than once, from the listener and from any caller of the
    // overridden method; the flag makes every later call do nothing.
    if (!injected) {
      injected = true;
      ((EmployeePlanningActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEmployeePlanningActivity((EmployeePlanningActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
