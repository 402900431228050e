/*
 * Hilt entry point in the activity component; Hilt_ProgramLockActivity casts the component to this
 * interface to inject a ProgramLockActivity's fields.
 */
package icg.android.programLock;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProgramLockActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProgramLockActivity_GeneratedInjector {
  void injectProgramLockActivity(ProgramLockActivity programLockActivity);
}
