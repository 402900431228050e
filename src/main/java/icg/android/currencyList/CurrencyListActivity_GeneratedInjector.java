/*
 * A Hilt entry point in the activity component, which Hilt_CurrencyListActivity casts its
 * component to in order to inject a CurrencyListActivity.
 */
package icg.android.currencyList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CurrencyListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CurrencyListActivity_GeneratedInjector {
  /**
   * Called through Hilt_CurrencyListActivity.inject, at most once per activity.
   */
  void injectCurrencyListActivity(CurrencyListActivity currencyListActivity);
}
