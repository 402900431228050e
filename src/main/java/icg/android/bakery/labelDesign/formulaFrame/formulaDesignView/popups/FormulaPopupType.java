/*
 * Selects the option set and command number FormulaOptionsPopup uses.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups;

public enum FormulaPopupType {
    RESULT_TYPE,
    COMPARISON_OPERATOR,
    LOGIC_OPERATOR,
    EXPRESSION_OPERATOR,
    EXPRESSION_OPERATOR_NUMERIC
}
