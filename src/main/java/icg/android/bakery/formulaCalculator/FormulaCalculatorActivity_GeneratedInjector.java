/*
 * Entry point installed in the activity component; Hilt_FormulaCalculatorActivity casts its
 * component to this interface and calls it to fill the activity's injected fields.
 */
package icg.android.bakery.formulaCalculator;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FormulaCalculatorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FormulaCalculatorActivity_GeneratedInjector {
  void injectFormulaCalculatorActivity(FormulaCalculatorActivity formulaCalculatorActivity);
}
