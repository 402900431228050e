/*
 * Draws one CashDro machine of a terminal as a row with its name, followed by its address in
 * parentheses when it has one, and an edit button beside it. setDataContext supplies the terminal
 * and the machine and redraws, and setPosViewer supplies the viewer that receives clicks.
 * touchDown decides which of the two areas a touch is in. touchUp reports that area to the viewer
 * with the machine as data, then clears the pressed state.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.shop.Pos;

/**
 * A CashDro machine of the terminal: its name and address. Touching the row (30) or its edit
 * button (31) edits the machine.
 */
public class PosCashDro extends ViewerPart {

	public static final int CASHDRO = 30;
	public static final int EDIT_CASHDRO = 31;

	private Pos pos;
	private CashdroDevice cashdroDevice;
	private PosViewer viewer;
	/**
	 * The row spans scaled x 60 to 540 and the edit button starts at 545, so a touch can never
	 * fall in both areas.
	 */
	private final Rect rowBounds = new Rect(ScreenHelper.getScaled(60), ScreenHelper.getScaled(8), ScreenHelper.getScaled(540), ScreenHelper.getScaled(37));
	private final Rect editBounds = new Rect(ScreenHelper.getScaled(545), ScreenHelper.getScaled(4), ScreenHelper.getScaled(600), ScreenHelper.getScaled(42));
	private boolean isRowPressed = false;
	private boolean isEditPressed = false;

	public PosCashDro(Context context) {
		super(context);
	}

	public void setDataContext(Pos pos, CashdroDevice cashdroDevice) {
		this.pos = pos;
		this.cashdroDevice = cashdroDevice;
		invalidate();
	}

	public void setPosViewer(PosViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no machine nothing is drawn, and touchUp reports nothing either.
		if (cashdroDevice == null)
			return;
		String address = cashdroDevice.getIPAddress();
		// A machine named "A" with address "X" shows "A  (X)"; a null or empty address shows only
		// "A".
		String text = cashdroDevice.getName() + (address == null || address.isEmpty() ? "" : "  (" + address + ")");
		drawEdit(canvas, rowBounds.left, rowBounds.top, rowBounds.width(), rowBounds.height(), text, Layout.Alignment.ALIGN_NORMAL, isRowPressed, true);
		if (isEditPressed)
			drawSelectionRect(canvas, editBounds.left, editBounds.top, editBounds.width(), editBounds.height());
		Bitmap bmpEdit = resources.getBitmap(ViewerResources.BitmapType.edit);
		if (bmpEdit != null)
			DrawBitmapHelper.drawBitmap(canvas, bmpEdit, editBounds.left + ScreenHelper.getScaled(12), editBounds.top + ScreenHelper.getScaled(6), null);
	}

	@Override
	protected void touchDown(int x, int y) {
		// The edit button is tested first, and the row counts as pressed only when the button was
		// missed.
		isEditPressed = editBounds.contains(x, y);
		isRowPressed = !isEditPressed && rowBounds.contains(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		// A click needs both a viewer and a machine; pos is passed as it was set, even if null.
		if (viewer != null && cashdroDevice != null) {
			if (isEditPressed)
				viewer.sendFieldClick(EDIT_CASHDRO, pos, cashdroDevice);
			else if (isRowPressed)
				viewer.sendFieldClick(CASHDRO, pos, cashdroDevice);
		}
		// Both flags are cleared whether or not a click was sent, so the next touch starts
		// unpressed.
		touchCancel();
	}

	@Override
	protected void touchCancel() {
		isRowPressed = false;
		isEditPressed = false;
	}
}
