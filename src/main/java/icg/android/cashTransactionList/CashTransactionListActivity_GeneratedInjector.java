/*
 * Entry point that Hilt installs in the activity component. The component implements this
 * interface, so injection code can cast the component to it and call the method to fill the list
 * activity's fields.
 */
package icg.android.cashTransactionList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashTransactionListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashTransactionListActivity_GeneratedInjector {
  void injectCashTransactionListActivity(CashTransactionListActivity cashTransactionListActivity);
}
