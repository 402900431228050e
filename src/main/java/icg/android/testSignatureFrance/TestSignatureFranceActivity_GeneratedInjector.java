/*
 * Entry point installed in the activity component. Hilt_TestSignatureFranceActivity.inject() calls
 * its single method to fill the @Inject fields of TestSignatureFranceActivity.
 */
package icg.android.testSignatureFrance;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TestSignatureFranceActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TestSignatureFranceActivity_GeneratedInjector {
  void injectTestSignatureFranceActivity(TestSignatureFranceActivity testSignatureFranceActivity);
}
