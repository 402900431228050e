/*
 * A Hilt entry point in the activity component: Hilt_CurrencyActivity casts the activity's
 * component to this interface to inject a CurrencyActivity.
 */
package icg.android.currency;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CurrencyActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CurrencyActivity_GeneratedInjector {
  /**
   * Hilt_CurrencyActivity calls this at most once per activity, guarded by its injected flag.
   */
  void injectCurrencyActivity(CurrencyActivity currencyActivity);
}
