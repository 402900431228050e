/*
 * A Hilt entry point in the activity component whose one method sets the injected fields of
 * CompanyConfigurationActivity; Hilt_CompanyConfigurationActivity casts its component to this type
 * to call it.
 */
package icg.android.companyConfiguration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CompanyConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CompanyConfigurationActivity_GeneratedInjector {
  void injectCompanyConfigurationActivity(CompanyConfigurationActivity companyConfigurationActivity);
}
