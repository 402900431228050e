/*
 * Draws a section title with a thick underline across the row and, when a subclass returns a
 * nonzero field type from getEditFieldType and a Pos is set, an Edit button at the right. A press
 * that starts inside the button is remembered in isEditPushed and, on release, reported to the
 * PosViewer as sendFieldClick with that field type, the Pos and a null value. Subclasses change
 * only the field type, as PosRoomsTitle does with 11 or 77.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;

/**
 * The title of a section of the terminal viewer, underlined, with an Edit button on the right
 * when the section can be edited; the button is reported to the viewer with its field type.
 */
public class PosTitlePart extends ViewerPart {

	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);

	private String title = "";
	protected Pos pos;
	protected PosViewer viewer;
	/**
	 * The Edit button's box, from 530 to 620 across and 8 to 43 down before scaling; drawing and
	 * hit testing both use it.
	 */
	private final Rect editBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(8), ScreenHelper.getScaled(530 + 90), ScreenHelper.getScaled(8 + 35));
	private boolean isEditPushed = false;

	public PosTitlePart(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setDataContext(Pos pos) {
		this.pos = pos;
		invalidate();
	}

	public void setPosViewer(PosViewer viewer) {
		this.viewer = viewer;
	}

	/** The field type the Edit button reports; 0 for a title without button. */
	protected int getEditFieldType() {
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int baseline = ScreenHelper.getScaled(32);
		drawSubTitle2(canvas, LEFT, baseline, title);
		drawThickLine(canvas, LEFT, baseline + ScreenHelper.getScaled(6), RIGHT, baseline + ScreenHelper.getScaled(6));

		// Without a field type or a Pos there is no button to draw.
		if (getEditFieldType() != 0 && pos != null) {
			if (isEditPushed)
				drawSelectionRect(canvas, editBounds.left, editBounds.top, editBounds.width(), editBounds.height());
			Bitmap bmpEdit = resources.getBitmap(ViewerResources.BitmapType.edit);
			// A missing icon drops only the icon; the Edit caption is still drawn.
			if (bmpEdit != null)
				DrawBitmapHelper.drawBitmap(canvas, bmpEdit, editBounds.left + ScreenHelper.getScaled(10), editBounds.top + ScreenHelper.getScaled(4), null);
			Paint paint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY);
			canvas.drawText(MsgCloud.getMessage("Edit"), editBounds.left + ScreenHelper.getScaled(37), editBounds.top + ScreenHelper.getScaled(25), paint);
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		// A title whose field type is 0 can never be pushed.
		isEditPushed = getEditFieldType() != 0 && editBounds.contains(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		// Whether a click is sent depends on where the press began, not on the release point.
		if (isEditPushed && viewer != null && pos != null)
			viewer.sendFieldClick(getEditFieldType(), pos, null);
		isEditPushed = false;
	}

	@Override
	protected void touchCancel() {
		isEditPushed = false;
	}
}
