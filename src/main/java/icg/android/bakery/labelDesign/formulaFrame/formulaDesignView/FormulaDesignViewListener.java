/*
 * Gets FormulaDesignView commands through the inherited CommandListener contract alone.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView;

import icg.android.distribution.command.CommandListener;

public interface FormulaDesignViewListener extends CommandListener {
}
