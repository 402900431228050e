/*
 * Hilt entry point installed in the activity component, whose implementation of the single method
 * fills the configuration activity's @Inject fields.
 */
package icg.android.cashdro;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashdroConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashdroConfigurationActivity_GeneratedInjector {
  void injectCashdroConfigurationActivity(CashdroConfigurationActivity cashdroConfigurationActivity);
}
