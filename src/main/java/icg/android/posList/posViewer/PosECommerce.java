/*
 * Shows the online shop section of a terminal: a captioned value box for its address and an image
 * field for its out-of-service picture, with a trash button to the right that appears only while
 * there is a picture. setDataContext reads both values from the terminal's PosConfiguration and
 * scales the picture through getBitmapValue. touchDown marks what was hit. touchUp sends at most
 * one click, checking the trash button, then the image, then the address, and touchCancel clears
 * the marks.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;

/**
 * The online shop of the terminal: its address (90, edited with its current value) and the image
 * shown while it is out of service (91: reported true from its trash button, which removes it,
 * and false from the image, which chooses another).
 */
public class PosECommerce extends PosImageBaseConfiguration {

	public static final int URL = 90;
	public static final int OUT_OF_SERVICE_IMAGE = 91;

	public final int LEFT = ScreenHelper.getScaled(30);

	private Pos pos;
	private PosViewer viewer;
	private final ViewerField urlField;
	private final ViewerField imageField;
	private final Rect trashBounds = new Rect();
	private boolean isTrashPressed = false;

	public PosECommerce(Context context) {
		super(context);
		int px = ScreenHelper.getScaled(300);
		// The address row sits at scaled y 40, with its value box at scaled x 300 and 300 wide.
		urlField = new ViewerField(URL, MsgCloud.getMessage("ExternalURL"), LEFT, px, ScreenHelper.getScaled(40), ScreenHelper.getScaled(300));
		// The image row starts below the address row by the edit height plus 20, i.e. scaled 40 +
		// 38 + 20 = 98. It is 220 wide and 200 high.
		imageField = new ViewerField(OUT_OF_SERVICE_IMAGE, MsgCloud.getMessage("OutOfServiceImage"), LEFT, px, ScreenHelper.getScaled(40) + STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(20), IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE - ScreenHelper.getScaled(20));
		// The trash button sits 10 to the right of the tile's right edge. Its top is 23 above py,
		// the same offset drawImageTile uses for the tile, and it is 60 square, the button size
		// that method draws.
		int trashLeft = px + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
		int trashTop = imageField.py - ScreenHelper.getScaled(23);
		trashBounds.set(trashLeft, trashTop, trashLeft + ScreenHelper.getScaled(60), trashTop + ScreenHelper.getScaled(60));
	}

	public void setDataContext(Pos pos) {
		this.pos = pos;
		// pos is dereferenced here, so it must be non-null and have a configuration.
		PosConfiguration posConfiguration = pos.getPosConfiguration();
		urlField.value = posConfiguration.eCommerceURL;
		imageField.bitmapValue = getBitmapValue(posConfiguration.eCommerceOutOfServiceImage);
		invalidate();
	}

	public void setPosViewer(PosViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pos == null)
			return;
		drawEditLabel(canvas, urlField.pxLabel, urlField.py, urlField.caption, true);
		drawEdit(canvas, urlField);
		// Passing null bounds when there is no picture leaves the trash button undrawn.
		drawImageButton(canvas, imageField, "", imageField.bitmapValue != null ? trashBounds : null, null);
		if (isTrashPressed)
			drawSelectionRect(canvas, trashBounds.left, trashBounds.top, trashBounds.width(), trashBounds.height());
	}

	@Override
	protected void touchDown(int x, int y) {
		// The trash area responds only while a picture exists, so touching it on an empty tile
		// does nothing.
		isTrashPressed = imageField.bitmapValue != null && trashBounds.contains(x, y);
		urlField.isPressed = urlField.testHit(x, y);
		// A touch on the trash button does not also press the image; the address can still be
		// marked, but touchUp's order means the trash button wins.
		imageField.isPressed = !isTrashPressed && imageField.testHit(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		if (viewer != null && pos != null) {
			if (isTrashPressed)
				viewer.sendFieldClick(OUT_OF_SERVICE_IMAGE, pos, true);
			else if (imageField.isPressed)
				viewer.sendFieldClick(OUT_OF_SERVICE_IMAGE, pos, false);
			else if (urlField.isPressed)
				viewer.sendFieldClick(URL, pos, urlField.value == null ? "" : urlField.value);
		}
		touchCancel();
	}

	@Override
	protected void touchCancel() {
		isTrashPressed = false;
		urlField.isPressed = false;
		imageField.isPressed = false;
	}
}
