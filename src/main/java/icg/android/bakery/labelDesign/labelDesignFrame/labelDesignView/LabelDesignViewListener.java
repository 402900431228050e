/*
 * Callbacks a label design view raises when the selected cell, a grid column or row, or a field's
 * position changes.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

public interface LabelDesignViewListener {
	void onLabelSelectedCellChanged(LabelSelectedCell labelSelectedCell);

	void onColumnSelected(int gridColumn);

	void onRowSelected(int gridRow);

	void onLabelFieldPositionChanged(LabelDesignField labelField);
}
