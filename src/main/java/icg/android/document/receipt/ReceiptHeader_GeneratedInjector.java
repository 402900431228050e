/*
 * Hilt entry point installed in the view component, with one method that performs field injection
 * on a given ReceiptHeader view.
 */
package icg.android.document.receipt;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReceiptHeader.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ReceiptHeader_GeneratedInjector {
  void injectReceiptHeader(ReceiptHeader receiptHeader);
}
