/*
 * One row of a BarCodeGrid: a selector and two editable cells, refilled from the held BarCode on
 * every draw.
 */
package icg.android.productBrowser.barCodeGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.product.BarCode;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** One barcode: the row selector, the code and the units a scan of it sells. */
public class BarCodeGridRow extends CustomViewerPart {

	public static final int CODE = 2000;
	public static final int UNITS = 2001;

	public static final int SELECTOR_WIDTH = ScreenHelper.getScaled(50);
	public static final int CODE_WIDTH = ScreenHelper.getScaled(400);
	public static final int UNITS_WIDTH = ScreenHelper.getScaled(150);

	/**
	 * Up to three decimals and no trailing zeros: 2.500 gives "2.5" and 1 gives "1".
	 */
	private final DecimalFormat unitsFormat = new DecimalFormat("0.###");
	private BarCode barCode;

	public BarCodeGridRow(Context context) {
		super(context);
		int margin = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(5);
		int height = ScreenHelper.getScaled(34);
		int fontSize = ScreenHelper.getScaled(20);
		addRowSelector(0, ScreenHelper.getScaled(3), SELECTOR_WIDTH, height, false);
		// Cells sit left to right with a 10-pixel gap: scaled, the code starts at 60 and the units
		// at 470.
		int x = SELECTOR_WIDTH + margin;
		addEdition(CODE, x, y, CODE_WIDTH, height, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		x += CODE_WIDTH + margin;
		addEdition(UNITS, x, y, UNITS_WIDTH, height, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true);
	}

	public void setBarCode(BarCode barCode) {
		// Only invalidates; the cells take their values in onDraw.
		this.barCode = barCode;
		invalidate();
	}

	public BarCode getBarCode() {
		return barCode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Values are set on each draw, so changes to the BarCode show after a redraw; with no
		// BarCode the cells keep what they had.
		if (barCode != null) {
			setEditionValue(CODE, barCode.getBarCode());
			BigDecimal units = barCode.getDefaultUnits();
			setEditionValue(UNITS, units == null ? "" : unitsFormat.format(units));
		}
		super.onDraw(canvas);
	}
}
