package icg.android.controls.superMarket;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxes;
import icg.android.sale.controls.familySelector.IFamilySelector;

/**
 * The families of the market sale screen: boxes in two rows that slide sideways, one of them
 * selected at a time. Touching one reports its family to the listener.
 */
public class FamilySelector extends HorizontallySlidingBoxes implements IFamilySelector {

	public FamilySelector(Context context, AttributeSet attrs) {
		super(context, attrs, Mode.SINGLE_OPTION, 2);
	}

	/** Slides back to the first families in the given milliseconds. */
	public void scrollToTop(int duration) {
		slideToStart(duration);
	}
}
