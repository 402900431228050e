package icg.android.documentReturn;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The return screen is already a Hilt activity; this base only injects the members as those of a
 * SaleOrderReturnActivity, the inherited ones included.
 */
abstract class Hilt_SaleOrderReturnActivity extends DocumentReturnActivity {

  private boolean injected = false;

  Hilt_SaleOrderReturnActivity() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SaleOrderReturnActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSaleOrderReturnActivity((SaleOrderReturnActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
