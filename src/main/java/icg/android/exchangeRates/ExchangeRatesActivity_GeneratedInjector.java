/*
 * Hilt entry point for the activity component. Its single method lets Hilt_ExchangeRatesActivity
 * inject an ExchangeRatesActivity through the generated component.
 */
package icg.android.exchangeRates;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ExchangeRatesActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ExchangeRatesActivity_GeneratedInjector {
  void injectExchangeRatesActivity(ExchangeRatesActivity exchangeRatesActivity);
}
