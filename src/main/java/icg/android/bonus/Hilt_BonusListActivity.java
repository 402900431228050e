package icg.android.bonus;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.product.Product;

/**
 * Base of BonusListActivity, a product selection screen, that does its Hilt injection. The
 * constructor adds a listener that calls inject once the activity has a context. inject asks the
 * activity's generated component for the BonusListActivity injector and fills the fields through
 * it.
 */
abstract class Hilt_BonusListActivity extends RecordSelectionActivity<Product> {

  private boolean injected = false;

  Hilt_BonusListActivity() {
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
    // The flag makes injection happen at most once, even if the parent class also calls inject.
    if (!injected) {
      injected = true;
      ((BonusListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBonusListActivity((BonusListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
