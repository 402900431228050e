package icg.android.posList.posViewer;

import android.content.Context;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.posList.customViewer.ViewerPart;

abstract class Hilt_PosHioScreenConfiguration extends ViewerPart {

  /**
   * No initializer: the base constructor already calls inject(), which reaches this override
   * before this class's initializers would run.
   */
  private boolean injected;

  Hilt_PosHioScreenConfiguration(Context context) {
    super(context);
    inject();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PosHioScreenConfiguration_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPosHioScreenConfiguration((PosHioScreenConfiguration) UnsafeCasts.unsafeCast(this));
    }
  }
}
