/*
 * Base of ProductionTeamListActivity, a RecordSelectionActivity of ProductionTeam records, that
 * injects it once a context exists. The constructor registers an OnContextAvailableListener that
 * calls inject. inject casts the activity's component to the generated injector interface and
 * fills the subclass's fields. The injected flag makes every call after the first do nothing.
 */
package icg.android.productionTeamList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.productionTeam.ProductionTeam;

abstract class Hilt_ProductionTeamListActivity extends RecordSelectionActivity<ProductionTeam> {

  private boolean injected = false;

  Hilt_ProductionTeamListActivity() {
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
      ((ProductionTeamListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectProductionTeamListActivity((ProductionTeamListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
