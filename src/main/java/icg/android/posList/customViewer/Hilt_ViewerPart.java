package icg.android.posList.customViewer;

import android.content.Context;
import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_ViewerPart extends View implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Fields are injected from the constructor, so the subclass's own constructor already sees them.
   */
  private boolean injected;

  Hilt_ViewerPart(Context context) {
    super(context);
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    // The part is built under its activity's component; it has no fragment bindings.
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
      ((ViewerPart_GeneratedInjector) this.generatedComponent()).injectViewerPart(UnsafeCasts.<ViewerPart>unsafeCast(this));
    }
  }
}
