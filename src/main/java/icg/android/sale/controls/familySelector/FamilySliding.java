package icg.android.sale.controls.familySelector;

import android.content.Context;

import icg.android.controls.ScreenHelper;
import icg.android.controls.boxes.slaidingBoxes.HorizontallySlidingBoxes;
import icg.android.distribution.dockLayout.IDockable;

/**
 * The family strip of the sale frame: family boxes in rows that slide sideways, docked over the
 * product selector.
 */
public class FamilySliding extends HorizontallySlidingBoxes implements IFamilySelector, IDockable {

	private static final int ROW_HEIGHT = ScreenHelper.scale(70, 90);

	private final int rows;
	private boolean isVisible = true;

	public FamilySliding(Context context, Mode mode, int rows) {
		super(context, mode, rows);
		this.rows = Math.max(1, rows);
	}

	@Override
	public int getDockHeight() {
		return ROW_HEIGHT * rows + ScreenHelper.scale(10, 10);
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		setVisibility(isVisible ? VISIBLE : GONE);
	}
}
