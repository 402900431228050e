package icg.android.purchaseOrderReception;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.blindReception.blindReceptionGrid.BlindReceptionGrid;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridColumn;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridHeader;
import icg.android.controls.ScreenHelper;

/**
 * The content of the purchase order reception screen, under its menu: the lines of the orders
 * still to be received, one row each with the product, its size and the units received now, and
 * a button that leaves the line out.
 */
public class PendingOrdersFrame extends RelativeLayout {

	public final BlindReceptionGrid grid;

	public PendingOrdersFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		int margin = ScreenHelper.getScaled(20);
		int rowHeight = BlindReceptionGridColumn.getRowHeight();

		BlindReceptionGridHeader header = new BlindReceptionGridHeader(context, attrs);
		addView(header, fill(rowHeight, margin, margin));
		grid = new BlindReceptionGrid(context, attrs);
		grid.setOrientationMode();
		addView(grid, fill(LayoutParams.MATCH_PARENT, margin + rowHeight, margin));
		grid.setHeader(header);
	}

	/** The frame's width less the margin at each side, from the top given. */
	private static LayoutParams fill(int height, int top, int margin) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.setMargins(margin, top, margin, margin);
		return params;
	}
}
