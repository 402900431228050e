/*
 * Entry point, installed in the activity component, with one method that injects a
 * ScaleSaleActivity. Hilt_ScaleSaleActivity.inject calls it once per instance.
 */
package icg.android.hioScale;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ScaleSaleActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ScaleSaleActivity_GeneratedInjector {
  void injectScaleSaleActivity(ScaleSaleActivity scaleSaleActivity);
}
