/*
 * Hilt entry point installed in the activity component; the generated component implements
 * injectKioskCustomerActivity, which fills the activity's @Inject fields.
 */
package icg.android.kiosk.customerActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KioskCustomerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KioskCustomerActivity_GeneratedInjector {
  void injectKioskCustomerActivity(KioskCustomerActivity kioskCustomerActivity);
}
