/*
 * Hilt base class for ModifiersGroupListActivity. When the activity's context becomes available,
 * it asks the activity's generated component to fill the injectable fields, at most once per
 * instance.
 */
package icg.android.modifiersGroupList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.modifier.ModifierGroup;

abstract class Hilt_ModifiersGroupListActivity extends RecordSelectionActivity<ModifierGroup> {

  private boolean injected = false;

  Hilt_ModifiersGroupListActivity() {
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
    // The flag makes every call after the first do nothing. Inject can be reached from the context
    // listener and also as the overridden hook of RecordSelectionActivity.
    if (!injected) {
      injected = true;
      ((ModifiersGroupListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectModifiersGroupListActivity((ModifiersGroupListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
