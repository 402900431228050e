package icg.android.document.productSelector;

import android.content.Context;
import android.util.AttributeSet;
import icg.android.controls.pageViewer.PageViewer;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_FamilyViewer extends PageViewer implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Fields are injected from the constructor, so the subclass's own constructor already sees them.
   */
  private boolean injected;

  Hilt_FamilyViewer(Context context, AttributeSet attrs) {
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
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((FamilyViewer_GeneratedInjector) this.generatedComponent()).injectFamilyViewer(UnsafeCasts.<FamilyViewer>unsafeCast(this));
    }
  }
}
