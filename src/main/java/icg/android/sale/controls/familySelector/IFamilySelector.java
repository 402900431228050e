package icg.android.sale.controls.familySelector;

import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxesListener;
import icg.android.controls.boxes.slaidingBoxes.SelectorItemTemplate;

/**
 * The family strip of a sale frame (a sliding row of family boxes): it is filled with one box per
 * family and reports the family touched.
 */
public interface IFamilySelector {

	void setListener(HorizontallySlidingBoxesListener listener);

	void clear();

	void addOption(SelectorItemTemplate option);

	/** Lays the boxes out once they are all added. */
	void computeItemBounds();

	/** Marks the family with this id as the selected one. */
	void setItemSelected(int id);

	/** The id of the selected family, 0 when none is. */
	int getSelectedId();

	void invalidate();
}
