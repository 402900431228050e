/*
 * Callback contract for the formula value panel: a picked field value plus forwarded commands.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaValuePanel;

import icg.android.distribution.command.CommandListener;
import icg.tpv.entities.formulas.ExpressionValue;

public interface FormulaValuePanelListener extends CommandListener {
    void onExpressionValueSelected(ExpressionValue value);
}
