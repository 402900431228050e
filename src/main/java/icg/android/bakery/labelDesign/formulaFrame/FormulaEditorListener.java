/*
 * Callbacks from FormulaEditor for changes, saves and errors.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import icg.tpv.entities.formulas.Formula;

public interface FormulaEditorListener {
    void onFormulaChanged(Formula formula);
    void onFormulaSaved();
    void onException(Exception exception);
}
