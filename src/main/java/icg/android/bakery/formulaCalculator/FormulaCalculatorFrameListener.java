/*
 * Receives commands that the formula calculator frame relays from its toolbar.
 */
package icg.android.bakery.formulaCalculator;

public interface FormulaCalculatorFrameListener {
    void onCommand(int code, Object parameter);
}
