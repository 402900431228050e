/*
 * Hilt entry point in the view component; Hilt_CashOutReasonsPopup's inject() uses it to fill the
 * configuration and DAO fields of CashOutReasonsPopup during construction.
 */
package icg.android.document.cashOutReasonsPopup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashOutReasonsPopup.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface CashOutReasonsPopup_GeneratedInjector {
  void injectCashOutReasonsPopup(CashOutReasonsPopup cashOutReasonsPopup);
}
