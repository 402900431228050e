/*
 * Dagger Hilt entry point, installed in the activity component, through which
 * Hilt_CustomerRequiredFieldsTranslationsActivity fills in the injected members of
 * CustomerRequiredFieldsTranslationsActivity.
 */
package icg.android.customer.requiredFields.translations;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerRequiredFieldsTranslationsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomerRequiredFieldsTranslationsActivity_GeneratedInjector {
  void injectCustomerRequiredFieldsTranslationsActivity(CustomerRequiredFieldsTranslationsActivity customerRequiredFieldsTranslationsActivity);
}
