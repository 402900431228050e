/*
 * Entry point installed in the activity component; calling injectTaxActivity fills a TaxActivity's
 * injected fields.
 */
package icg.android.tax;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TaxActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TaxActivity_GeneratedInjector {
  void injectTaxActivity(TaxActivity taxActivity);
}
