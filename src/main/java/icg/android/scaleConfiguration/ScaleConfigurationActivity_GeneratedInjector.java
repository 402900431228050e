/*
 * Hilt installs this entry point in the activity component, so Hilt_ScaleConfigurationActivity can
 * cast that component to it and call injectScaleConfigurationActivity to fill the activity's
 * fields.
 */
package icg.android.scaleConfiguration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = ScaleConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ScaleConfigurationActivity_GeneratedInjector {
  void injectScaleConfigurationActivity(ScaleConfigurationActivity scaleConfigurationActivity);
}
