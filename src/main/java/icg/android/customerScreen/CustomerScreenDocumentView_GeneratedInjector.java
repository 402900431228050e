/*
 * Declares the entry point that Hilt installs in the view component.
 * Hilt_CustomerScreenDocumentView casts its generated component to this interface and calls it to
 * fill the view's injected fields.
 */
package icg.android.customerScreen;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerScreenDocumentView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface CustomerScreenDocumentView_GeneratedInjector {
  void injectCustomerScreenDocumentView(CustomerScreenDocumentView view);
}
