/*
 * Hilt entry point installed in the activity component; its single method is how the component
 * injects the machine web-page activity and the fields it inherits.
 */
package icg.android.cashdro;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashdroCurrentStateActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashdroCurrentStateActivity_GeneratedInjector {
  void injectCashdroCurrentStateActivity(CashdroCurrentStateActivity cashdroCurrentStateActivity);
}
