/*
 * Entry point on the activity component through which the inject of Hilt_KitchenPrintersActivity
 * passes the activity so that all of its injected fields get set.
 */
package icg.android.kitchenPrinters;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KitchenPrintersActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KitchenPrintersActivity_GeneratedInjector {
  void injectKitchenPrintersActivity(KitchenPrintersActivity kitchenPrintersActivity);
}
