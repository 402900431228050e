/*
 * Entry point installed in the activity component. Through it, Hilt_InvoicingActivity.inject hands
 * an InvoicingActivity over so its injected fields are set.
 */
package icg.android.invoicing;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InvoicingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InvoicingActivity_GeneratedInjector {
  void injectInvoicingActivity(InvoicingActivity invoicingActivity);
}
