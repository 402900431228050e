/*
 * Callbacks from the function panel: the accepted function, requests for a parameter value, and
 * forwarded commands.
 */
package icg.android.bakery.labelDesign.formulaFrame.functionPanel;

import icg.android.distribution.command.CommandListener;
import icg.tpv.entities.formulas.ExpressionFunction;

public interface FunctionPanelListener extends CommandListener {
    void onFuctionSelected(ExpressionFunction functionSelected);

    /**
     * commandId is 55 or 56 and tells which parameter is meant. caption and intValue are that
     * box's current label and value.
     */
    void onMustEnterFunctionParameter(int commandId, String caption, int intValue);
}
