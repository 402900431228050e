/*
 * Has Hilt inject the seller group list activity once the activity has a context. The constructor
 * registers a listener that calls inject(), which casts the activity's component to
 * SellerGroupListActivity_GeneratedInjector and passes the activity to it.
 */
package icg.android.sellerGroupList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.seller.SellerGroup;

abstract class Hilt_SellerGroupListActivity extends RecordSelectionActivity<SellerGroup> {

  /**
   * Makes inject() perform the injection at most once, whether the listener or another caller of
   * inject() reaches it first.
   */
  private boolean injected = false;

  Hilt_SellerGroupListActivity() {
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
      // Set before injecting, so a repeated or nested call returns at once. Both unchecked casts
      // need the activity to be a GeneratedComponentManagerHolder whose component implements the
      // injector interface.
      injected = true;
      ((SellerGroupListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSellerGroupListActivity((SellerGroupListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
