/*
 * Builds the full-screen purchase reception screen: a title with a reference image button measured
 * to sit right after its text, a separator line, a grid header and a BlindReceptionGrid of
 * PendingOrderLine rows. The frame registers as the grid's listener. A tap in column 1000 deletes
 * that row and enables confirm only while rows remain. A tap in any other column stores the line
 * and opens the activity's keyboard popup preset to its toReceiveUnits. The stored line is exposed
 * by getCurrentPendingOrderLine, and image button 54 starts keyboardInputActivity for a barcode
 * with request code 53.
 */
package icg.android.blindReception.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import icg.android.blindReception.BlindReceptionActivity;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGrid;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridHeader;
import icg.android.blindReception.blindReceptionGrid.BlindReceptionGridListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kitchen.print.generator.KitchenPrintGeneratorHelper;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.PendingOrderLine;

public class BlindReceptionFrame extends RelativeLayoutForm implements BlindReceptionGridListener {

	public final BlindReceptionGrid grid;
	/**
	 * Form control id under which the grid view is added.
	 */
	private final int GRID = 3;
    private final BlindReceptionActivity activity;

	/**
	 * Last grid line tapped; null until the first tap, and still set after that line is deleted.
	 */
	private PendingOrderLine currentPendingOrderLine = null;

	public BlindReceptionFrame(Context context, AttributeSet attrs, BlindReceptionActivity activity) {
		super(context, attrs);
		this.activity = activity;

		// Modal background
		ModalBackground modalBackground = new ModalBackground(context, attrs);
		modalBackground.setColor(Color.WHITE);
		modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		modalBackground.setVisibility(View.VISIBLE);
		addView(modalBackground);

		int x0 = KitchenPrintGeneratorHelper.getScaled(40);
		int y0 = KitchenPrintGeneratorHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 35);

		// Title
		String title = MsgCloud.getMessage("PurchaseReception");
		TextView lblTitle = addLabelScaled(1, x0, y0, title, KitchenPrintGeneratorHelper.getScaled(700), FontType.BEBAS, KitchenPrintGeneratorHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 50), 0xFF70A965);

		// Reference button placed right after the title text
		Paint paint = lblTitle.getPaint();
		// Pixel width of the title as drawn by its own paint; if it measures 300 and getScaled(10)
		// gives 10, the button starts at x0 + 310.
		float textWidth = paint.measureText(title);
		int buttonXPos = x0 + (int) (textWidth + ScreenHelper.getScaled(10));

        // Id 54 is the id handled in buttonClick.
        addImageButtonScaled(54, buttonXPos, y0 + ScreenHelper.scale(2, 5), ScreenHelper.scale(65, 25), ScreenHelper.scale(65, 25), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_ref));

		y0 += KitchenPrintGeneratorHelper.getScaled(ScreenHelper.isHorizontal ? 55 : 110);
		// Title separator line
		addLineScaled(0, KitchenPrintGeneratorHelper.getScaled(30),
				y0,
				ScreenHelper.screenWidth - KitchenPrintGeneratorHelper.getScaled(30),
				y0 - KitchenPrintGeneratorHelper.getScaled(5),
				0xFF999999);

		y0 += KitchenPrintGeneratorHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 55);
		BlindReceptionGridHeader header = new BlindReceptionGridHeader(context, attrs);
		addCustomViewScaled(12, KitchenPrintGeneratorHelper.getScaled(10), y0, header);
		// The header width leaves an unscaled 20 px margin, the same as the grid below.
		header.setSize(ScreenHelper.screenWidth - 20, KitchenPrintGeneratorHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 60));

		y0 += KitchenPrintGeneratorHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 65);
		grid = new BlindReceptionGrid(context, attrs);
		addCustomViewScaled(GRID, KitchenPrintGeneratorHelper.getScaled(10), y0, grid);

		if (ScreenHelper.isHorizontal)
			grid.setSize(ScreenHelper.screenWidth - 20, ScreenHelper.getScaled(550));
		else {
			// In portrait the grid takes the height left after subtracting getScaled(y0 + 150); in
			// landscape it gets a fixed getScaled(550).
			grid.setSize(ScreenHelper.screenWidth - 20, ScreenHelper.screenHeight - ScreenHelper.getScaled(y0 + 150));
		}

		grid.setOrientationMode();
		// Links the header to the grid and routes cell taps to onGridCellSelected.
		grid.setHeader(header);
		grid.setListener(this);
	}

	public PendingOrderLine getCurrentPendingOrderLine() {
		return currentPendingOrderLine;
	}

	@Override
	public void onGridCellSelected(Object sender, PendingOrderLine pendingOrderLine, int columnNum) {
		// Taps that carry no line are ignored.
		if (pendingOrderLine != null) {
			// Column 1000 removes the line
			if (1000 == columnNum) {
				currentPendingOrderLine = pendingOrderLine;
				grid.deleteOrderView(pendingOrderLine);
				// Confirm stays enabled only while rows remain, so deleting the last row disables
				// it.
				activity.mainMenu.setEnabledConfirm(grid.getRowSize() > 0);
				grid.refresh();
			} else {
				currentPendingOrderLine = pendingOrderLine;
				// The popup is shown before its default is set, and the keyboard is shown last.
				activity.keyboardPopup.show();
				activity.keyboardPopup.setDefaultValue(pendingOrderLine.toReceiveUnits);
				activity.keyboard.show();
			}
		}
	}

	@Override
	protected void buttonClick(int buttonId) {
		Intent intent = new Intent(activity, keyboardInputActivity.class);
		intent.putExtra("maxLength", 50);

		// Only button 54 is handled; for any other id the intent is built but never started.
		switch (buttonId) {
			case 54:
				intent.putExtra("caption", MsgCloud.getMessage("Barcode"));
                activity.startActivityForResult(intent, 53);
				break;
		}
	}

}
