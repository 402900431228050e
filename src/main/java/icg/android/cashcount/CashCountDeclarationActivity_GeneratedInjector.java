/*
 * Dagger Hilt entry point, installed in ActivityComponent, through which the activity component
 * sets the injected fields of a CashCountDeclarationActivity.
 */
package icg.android.cashcount;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashCountDeclarationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashCountDeclarationActivity_GeneratedInjector {
  void injectCashCountDeclarationActivity(CashCountDeclarationActivity cashCountDeclarationActivity);
}
