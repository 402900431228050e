/*
 * A Hilt entry point in the view component, through which a CurrencySelector gets its injected
 * members.
 */
package icg.android.currencySelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CurrencySelector.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface CurrencySelector_GeneratedInjector {
  /**
   * The injection has to happen before load, which reads currencyLoader.
   */
  void injectCurrencySelector(CurrencySelector currencySelector);
}
