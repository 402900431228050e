/*
 * Hilt entry point installed in the view component, with one method that performs field injection
 * on a given ReceiptFooter view.
 */
package icg.android.document.receipt;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReceiptFooter.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ReceiptFooter_GeneratedInjector {
  void injectReceiptFooter(ReceiptFooter receiptFooter);
}
