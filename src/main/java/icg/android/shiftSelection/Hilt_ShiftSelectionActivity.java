/*
 * Injects ShiftSelectionActivity's fields through Hilt's activity component as soon as the
 * activity has a context. The constructor registers the listener that calls inject.
 */
package icg.android.shiftSelection;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.schedule.ScheduleShift;

abstract class Hilt_ShiftSelectionActivity extends RecordSelectionActivity<ScheduleShift> {

  private boolean injected = false;

  Hilt_ShiftSelectionActivity() {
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
    // The flag makes injection run once, even if inject is called again.
    if (!injected) {
      injected = true;
      ((ShiftSelectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShiftSelectionActivity((ShiftSelectionActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
