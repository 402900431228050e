/*
 * Hilt entry point in the activity component that the generated base class uses to inject a
 * LicenseAgreementActivity.
 */
package icg.android.license;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LicenseAgreementActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LicenseAgreementActivity_GeneratedInjector {
  /**
   * Called once per activity, from the guarded inject.
   */
  void injectLicenseAgreementActivity(LicenseAgreementActivity licenseAgreementActivity);
}
