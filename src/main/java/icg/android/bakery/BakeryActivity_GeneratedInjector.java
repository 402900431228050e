/*
 * Hilt entry point in the activity component; the component implements it to inject a
 * BakeryActivity.
 */
package icg.android.bakery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BakeryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BakeryActivity_GeneratedInjector {
  void injectBakeryActivity(BakeryActivity bakeryActivity);
}
