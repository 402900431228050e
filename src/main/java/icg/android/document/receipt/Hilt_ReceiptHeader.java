package icg.android.document.receipt;

import android.content.Context;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_ReceiptHeader extends ReceiptPart implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Fields are injected from the constructor, so the subclass's own constructor already sees them.
   */
  private boolean injected;

  Hilt_ReceiptHeader(Context context, ReceiptResources resources) {
    super(context, resources);
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    // The view is built under its activity's component; it has no fragment bindings.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ReceiptHeader_GeneratedInjector) this.generatedComponent()).injectReceiptHeader(UnsafeCasts.<ReceiptHeader>unsafeCast(this));
    }
  }
}
