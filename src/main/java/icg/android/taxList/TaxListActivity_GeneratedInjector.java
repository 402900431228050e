/*
 * Entry point in the activity component; Hilt_TaxListActivity.inject() casts the component to it
 * and calls injectTaxListActivity once.
 */
package icg.android.taxList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TaxListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TaxListActivity_GeneratedInjector {
  void injectTaxListActivity(TaxListActivity taxListActivity);
}
