package icg.android.controls.summary;

import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;

/** Empty space between controls, its height in reference units. */
public class SummaryBlankSpace extends SummaryControl {

	public SummaryBlankSpace(int height) {
		super(0, ScreenHelper.getScaled(height));
	}

	@Override
	public void draw(Canvas canvas) {
		// blank space: nothing to paint
	}

	@Override
	public boolean isClicked(int x, int y) {
		return false;
	}
}
