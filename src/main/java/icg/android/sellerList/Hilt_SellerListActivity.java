/*
 * Has Hilt inject the seller list activity. A context-available listener set up in the constructor
 * calls inject(), which gets the activity component through GeneratedComponentManagerHolder, casts
 * it to SellerListActivity_GeneratedInjector and injects the SellerListActivity.
 */
package icg.android.sellerList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.seller.Seller;

abstract class Hilt_SellerListActivity extends RecordSelectionActivity<Seller> {

  /**
   * Set before the injection call, so a repeated or nested inject() does nothing.
   */
  private boolean injected = false;

  Hilt_SellerListActivity() {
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
      ((SellerListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSellerListActivity((SellerListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
