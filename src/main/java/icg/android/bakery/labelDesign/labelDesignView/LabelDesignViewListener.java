/*
 * Callbacks for a change of the selected cell and for a field whose position changed.
 */
package icg.android.bakery.labelDesign.labelDesignView;

public interface LabelDesignViewListener {
    void onLabelSelectedCellChanged(LabelSelectedCell labelSelectedCell);
    void onLabelFieldPositionChanged(LabelDesignField labelDesignField);
}
