/*
 * Base class that ZoneListActivity extends: a RecordSelectionActivity of zones whose fields are
 * injected once. The constructor registers a listener that calls inject() when a context is
 * available. inject() casts the generated component to ZoneListActivity_GeneratedInjector and
 * calls injectZoneListActivity.
 */
package icg.android.zoneList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.zone.Zone;

abstract class Hilt_ZoneListActivity extends RecordSelectionActivity<Zone> {

  private boolean injected = false;

  Hilt_ZoneListActivity() {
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
      // Set before injecting, so any repeated call of inject() returns without doing anything.
      injected = true;
      ((ZoneListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectZoneListActivity((ZoneListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
