/*
 * Hilt entry point installed in the activity component; the generated component implements it, and
 * its single method fills the fiscal printer errors activity's injected members.
 */
package icg.android.fiscalPrinterErrors;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FiscalPrinterErrorsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FiscalPrinterErrorsActivity_GeneratedInjector {
  void injectFiscalPrinterErrorsActivity(FiscalPrinterErrorsActivity fiscalPrinterErrorsActivity);
}
