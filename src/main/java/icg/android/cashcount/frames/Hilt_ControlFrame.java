/*
 * Hilt base class of ControlFrame. Its constructor asks the view component, which componentManager
 * creates lazily, to inject ControlFrame's fields before the subclass constructor body runs. A
 * subclass field with an initializer would be assigned afterwards and overwrite its injected
 * value, so injected fields must not have one.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_ControlFrame extends LinearLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Fields are injected from the constructor, so the subclass's own constructor already sees them.
   */
  private boolean injected;

  Hilt_ControlFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    // The manager is built on first use, which happens during the constructor's inject call.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ControlFrame_GeneratedInjector) this.generatedComponent()).injectControlFrame(UnsafeCasts.<ControlFrame>unsafeCast(this));
    }
  }
}
