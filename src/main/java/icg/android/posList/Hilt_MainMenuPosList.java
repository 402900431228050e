package icg.android.posList;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.internal.UnsafeCasts;

import icg.android.controls.MainMenu;

abstract class Hilt_MainMenuPosList extends MainMenu {

  /**
   * Left without an initializer: the MainMenu constructor injects through this class before its
   * fields are initialized, and an initializer would clear the flag afterwards.
   */
  private boolean injected;

  Hilt_MainMenuPosList(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainMenuPosList_GeneratedInjector) this.generatedComponent()).injectMainMenuPosList(UnsafeCasts.<MainMenuPosList>unsafeCast(this));
    }
  }
}
