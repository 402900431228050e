/*
 * Base class that the frame extends so Hilt can inject it. inject runs once from the constructor
 * and asks the component manager for the view component. It casts that component to the frame's
 * entry point and passes this view as the frame. The component manager is built from this view the
 * first time it is needed.
 */
package icg.android.totalization.customerScreen.totalizationFrame;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.widget.RelativeLayout;

abstract class Hilt_CustomerScreenTotalizationFrame extends RelativeLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Fields are injected from the constructor, so the subclass's own constructor already sees them.
   */
  private boolean injected;

  Hilt_CustomerScreenTotalizationFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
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
    // Created on first use, because inject reaches it from the constructor through
    // generatedComponent.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    // The flag makes any later call to inject do nothing, so the fields are injected only once.
    if (!injected) {
      injected = true;
      ((CustomerScreenTotalizationFrame_GeneratedInjector) this.generatedComponent()).injectCustomerScreenTotalizationFrame(UnsafeCasts.<CustomerScreenTotalizationFrame>unsafeCast(this));
    }
  }
}
