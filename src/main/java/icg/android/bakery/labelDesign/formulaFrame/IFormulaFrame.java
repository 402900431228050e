/*
 * Declares what a formula editing frame offers its controller: taking frame and design-view
 * listeners, the list of label fields, and a formula to show. It also covers showing errors and a
 * numeric keyboard, opening and hiding the field and function selector panels, and hiding the
 * operators popup.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.FormulaDesignViewListener;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.Formula;

import java.util.List;

public interface IFormulaFrame {
    void setListener(FormulaFrameListener formulaFrameListener);

    void setDesignViewListener(FormulaDesignViewListener formulaDesignViewListener);

    void setFormulaFieldsDatasource(List<LabelMetadata> fields);

    void hideFieldSelectorPanel();

    void hideFunctionPanel();

    void setFormula(Formula formula);

    void showException(Exception ex);

    void showNumericKeyboard(int targetCommandId, String value, int keyboardType);

    void showFunctionSelectorPanel(ExpressionValue editingValue);

    void showFieldSelectorPanel(ExpressionValue editingValue);

    void hideOperatorsPopup();
}
