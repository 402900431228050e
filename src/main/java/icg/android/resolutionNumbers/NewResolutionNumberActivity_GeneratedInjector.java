/*
 * Hilt entry point installed in the activity component; the component implements its method, which
 * fills the injected members of the NewResolutionNumberActivity passed in place.
 */
package icg.android.resolutionNumbers;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = NewResolutionNumberActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface NewResolutionNumberActivity_GeneratedInjector {
  /**
   * The component's implementation writes into the given instance and returns nothing.
   */
  void injectNewResolutionNumberActivity(NewResolutionNumberActivity newResolutionNumberActivity);
}
