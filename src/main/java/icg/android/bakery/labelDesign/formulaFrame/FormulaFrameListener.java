/*
 * Receives the command ids and parameters that FormulaFrame forwards.
 */
package icg.android.bakery.labelDesign.formulaFrame;

public interface FormulaFrameListener {
    void onCommand(int commandId, Object parameter);
}
