/*
 * Entry point on the activity component. Hilt_TipsSelectorActivity.inject casts the component to
 * it and calls injectTipsSelectorActivity to fill the activity's injected fields.
 */
package icg.android.tipsSelector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TipsSelectorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TipsSelectorActivity_GeneratedInjector {
  void injectTipsSelectorActivity(TipsSelectorActivity tipsSelectorActivity);
}
