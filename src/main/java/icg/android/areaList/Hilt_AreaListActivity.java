/*
 * Hilt base class between AreaListActivity and RecordSelectionActivity<Area>. The constructor
 * registers a context-available listener that calls inject(). inject() then has the generated
 * component fill the list activity's fields. Because of the injected flag, only the first inject()
 * reaches the component and later calls do nothing.
 */
package icg.android.areaList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.area.Area;

abstract class Hilt_AreaListActivity extends RecordSelectionActivity<Area> {

  private boolean injected = false;

  Hilt_AreaListActivity() {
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
      // The flag is set before injecting, so a nested call during injection does not inject a
      // second time.
      injected = true;
      ((AreaListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAreaListActivity((AreaListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
