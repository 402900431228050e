/*
 * Declares the entry point through which the activity component writes the injected fields of a
 * ProductionActivity; Hilt_ProductionActivity casts the component to it and calls
 * injectProductionActivity.
 */
package icg.android.bakery.production;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductionActivity_GeneratedInjector {
  void injectProductionActivity(ProductionActivity productionActivity);
}
