/*
 * Base of PickingTeamListActivity, a record selection of PickingTeam, that injects the activity's
 * members through its activity component, at most once per instance.
 */
package icg.android.pickingTeamList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.pickingTeam.PickingTeam;

abstract class Hilt_PickingTeamListActivity extends RecordSelectionActivity<PickingTeam> {

  /**
   * Set before the injection call, so a second call to inject is a no-op.
   */
  private boolean injected = false;

  Hilt_PickingTeamListActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Registered in the constructor so that injection runs as soon as the activity's context becomes
   * available.
   */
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
      ((PickingTeamListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPickingTeamListActivity((PickingTeamListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
