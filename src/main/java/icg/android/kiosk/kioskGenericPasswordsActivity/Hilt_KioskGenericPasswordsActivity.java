/*
 * Injects the kiosk security screen's dependencies into it once, as soon as the activity's context
 * becomes available. It does this through the component that the screen itself holds, which it
 * reaches by casting the screen to GeneratedComponentManagerHolder.
 */
package icg.android.kiosk.kioskGenericPasswordsActivity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.PasscodeEditorActivity;

abstract class Hilt_KioskGenericPasswordsActivity extends PasscodeEditorActivity {

  /**
   * Guards inject, so repeated calls inject only once.
   */
  private boolean injected = false;

  Hilt_KioskGenericPasswordsActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * ComponentActivity dispatches context-available listeners inside its onCreate, so the fields
   * are set once the subclass's onCreate has called super.onCreate.
   */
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
      ((KioskGenericPasswordsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectKioskGenericPasswordsActivity((KioskGenericPasswordsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
