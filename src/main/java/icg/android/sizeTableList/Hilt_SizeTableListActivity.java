/*
 * Injects the dependencies of SizeTableListActivity through its activity component once the
 * activity's context is available. The constructor registers the listener that calls inject, and
 * the injected flag makes it run only once.
 */
package icg.android.sizeTableList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.product.SizeTable;

abstract class Hilt_SizeTableListActivity extends RecordSelectionActivity<SizeTable> {

  private boolean injected = false;

  Hilt_SizeTableListActivity() {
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
    // Set before the injection call, so a repeated inject does nothing.
    if (!injected) {
      injected = true;
      ((SizeTableListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSizeTableListActivity((SizeTableListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
