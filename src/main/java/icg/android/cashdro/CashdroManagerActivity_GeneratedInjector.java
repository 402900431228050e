/*
 * Hilt entry point in the activity component; its one method injects the manager activity's
 * controller and operations builder fields into each instance.
 */
package icg.android.cashdro;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashdroManagerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashdroManagerActivity_GeneratedInjector {
  void injectCashdroManagerActivity(CashdroManagerActivity cashdroManagerActivity);
}
