/*
 * Hilt entry point installed in the activity component. The base class calls
 * injectKioskDynamicCustomerActivity from inject() to fill the activity's @Inject fields.
 */
package icg.android.kiosk.customerActivity.dynamic;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KioskDynamicCustomerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KioskDynamicCustomerActivity_GeneratedInjector {
  void injectKioskDynamicCustomerActivity(KioskDynamicCustomerActivity kioskDynamicCustomerActivity);
}
