/*
 * Entry point installed in the activity component, through which Hilt_PosSituationsActivity has
 * that component inject PosSituationsActivity.
 */
package icg.android.posSituations;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PosSituationsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PosSituationsActivity_GeneratedInjector {
  void injectPosSituationsActivity(PosSituationsActivity posSituationsActivity);
}
