/*
 * Declares the entry point through which the activity component injects a CashTransactionActivity;
 * Hilt_CashTransactionActivity is expected to cast its component to this interface.
 */
package icg.android.cashTransaction;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashTransactionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashTransactionActivity_GeneratedInjector {
  void injectCashTransactionActivity(CashTransactionActivity cashTransactionActivity);
}
