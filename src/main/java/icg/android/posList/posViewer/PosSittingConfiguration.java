/*
 * Shows and edits the settings of a sitting terminal as rows drawn on one canvas: setDataContext
 * copies a SittingConfiguration into ViewerField objects, lays the rows out and redraws, and the
 * touch methods turn presses into sendFieldClick calls on the PosViewer. The cover interval row
 * exists only while the cover mode is the image sequence, so layout, drawing and hit testing all
 * ask isCoverIntervalVisible. The four image rows are kept in imageFields with a matching
 * trashBounds entry at the same index. Nothing is drawn and no click is sent until setDataContext
 * has given a Pos, and clicks also need setPosViewer.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a sitting (waiting list) terminal: whether customers or sellers use it
 * (81), whether earlier reservations are shown (80), and its images: the cover (how it is made,
 * 59; the interval of an image sequence, 60; the image, 46), the banner (47), the out of service
 * image (58) and the background (66). An image is reported true from its trash button, which
 * removes it, and false from the image itself, which chooses another.
 */
public class PosSittingConfiguration extends PosImageBaseConfiguration {

	/**
	 * Field types reported to the viewer; the image ones are also the fieldType of their
	 * ViewerField, so a trash or image click sends these same numbers.
	 */
	public static final int COVER_IMAGE = 46;
	public static final int BANNER_IMAGE = 47;
	public static final int OUT_OF_SERVICE_IMAGE = 58;
	public static final int COVER_MODE = 59;
	public static final int COVER_INTERVAL = 60;
	public static final int BACKGROUND_IMAGE = 66;
	public static final int SHOW_PREVIOUS_RESERVATIONS = 80;
	public static final int MODE = 81;

	/**
	 * All four are scaled to the screen; LEFT and PX are passed to every field as its caption and
	 * value positions, and WIDTH is the width of the edit boxes.
	 */
	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);
	private final int PX = ScreenHelper.getScaled(300);
	private final int WIDTH = ScreenHelper.getScaled(240);

	/**
	 * Set by setDataContext; while pos is null, onDraw and touchUp do nothing.
	 */
	private Pos pos;
	private SittingConfiguration sittingConfiguration;
	private PosViewer viewer;

	private final ViewerField modeField;
	private final ViewerField previousReservationsField;
	private final ViewerField coverModeField;
	private final ViewerField coverIntervalField;
	/**
	 * Index i of imageFields and trashBounds describes the same image: 0 cover, 1 banner, 2 out of
	 * service, 3 background, in the order addImageField is called; setDataContext and the touch
	 * code rely on this order.
	 */
	private final List<ViewerField> imageFields = new ArrayList<>();
	private final List<Rect> trashBounds = new ArrayList<>();
	/**
	 * Index of the image whose trash box is held down, or -1 for none.
	 */
	private int pressedTrash = -1;
	/**
	 * Bottom of the last row plus a margin, recomputed by updateFieldsPosition; it stays 0 until
	 * the first setDataContext.
	 */
	private int detailHeight;

	public PosSittingConfiguration(Context context) {
		super(context);
		modeField = new ViewerField(MODE, MsgCloud.getMessage("Mode"), LEFT, PX, 0, WIDTH);
		previousReservationsField = new ViewerField(SHOW_PREVIOUS_RESERVATIONS, MsgCloud.getMessage("ShowPreviousReservations"), LEFT, PX, 0, 0);
		// This row shows a check box at PX instead of an edit box.
		previousReservationsField.hasCheck = true;
		previousReservationsField.setPxCheck(PX);
		coverModeField = new ViewerField(COVER_MODE, MsgCloud.getMessage("Cover"), LEFT, PX, 0, WIDTH);
		coverIntervalField = new ViewerField(COVER_INTERVAL, MsgCloud.getMessage("IntervalTime"), LEFT, PX, 0, WIDTH);
		// Every field is built at py 0; updateFieldsPosition gives each its real row.
		addImageField(COVER_IMAGE, MsgCloud.getMessage("CoverImage"));
		addImageField(BANNER_IMAGE, MsgCloud.getMessage("BannerImage"));
		addImageField(OUT_OF_SERVICE_IMAGE, MsgCloud.getMessage("OutOfServiceImage"));
		addImageField(BACKGROUND_IMAGE, MsgCloud.getMessage("BackgroundImage"));
	}

	/**
	 * Adds an image row and its empty trash box together so both lists keep the same length; the
	 * rectangle gets its place in updateFieldsPosition.
	 */
	private void addImageField(int fieldType, String caption) {
		imageFields.add(new ViewerField(fieldType, caption, LEFT, PX, 0, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE - ScreenHelper.getScaled(20)));
		trashBounds.add(new Rect());
	}

	public void setDataContext(Pos pos, SittingConfiguration sittingConfiguration) {
		this.pos = pos;
		this.sittingConfiguration = sittingConfiguration;
		// Mode 2 shows Seller; any other value, 0 included, shows Customer.
		modeField.value = sittingConfiguration.mode == 2 ? MsgCloud.getMessage("Seller") : MsgCloud.getMessage("Customer");
		previousReservationsField.booleanValue = sittingConfiguration.showPreviousReservations;
		coverModeField.value = getCoverModeLiteral(sittingConfiguration.coverMode);
		coverIntervalField.value = String.valueOf(sittingConfiguration.coverImageSequenceInterval);
		// The cover image goes through getCoverBitmapValue, which receives the whole configuration
		// rather than one image.
		imageFields.get(0).bitmapValue = getCoverBitmapValue(sittingConfiguration);
		imageFields.get(1).bitmapValue = getBitmapValue(sittingConfiguration.bannerImage);
		imageFields.get(2).bitmapValue = getBitmapValue(sittingConfiguration.outOfServiceImage);
		imageFields.get(3).bitmapValue = getBitmapValue(sittingConfiguration.backgroundImage);
		// Layout must follow the values: the cover mode decides whether the interval row takes
		// space, which moves every image row and detailHeight.
		updateFieldsPosition();
		invalidate();
	}

	public void setPosViewer(PosViewer viewer) {
		this.viewer = viewer;
	}

	/** The height the part needs to show every row. */
	public int getDetailHeight() {
		return detailHeight;
	}

	private boolean isCoverIntervalVisible() {
		// False while no configuration is set, so the interval row is skipped before
		// setDataContext.
		return sittingConfiguration != null && sittingConfiguration.coverMode == COVER_MODE_IMAGE_SEQUENCE;
	}

	private void updateFieldsPosition() {
		// Each edit row advances py by STANDARD_EDITION_HEIGHT plus 12 scaled, so with the
		// interval hidden the first image row begins at 40 + 3 × (height + 12) in scaled units,
		// and showing the interval adds one more such step.
		int py = ScreenHelper.getScaled(40);
		modeField.setPy(py);
		py += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(12);
		previousReservationsField.setPy(py);
		py += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(12);
		coverModeField.setPy(py);
		py += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(12);
		if (isCoverIntervalVisible()) {
			coverIntervalField.setPy(py);
			py += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(12);
		}
		for (int i = 0; i < imageFields.size(); i++) {
			ViewerField field = imageFields.get(i);
			// The image sits 23 below its row top, while its trash box is a 60 by 60 square at the
			// row top, 10 to the right of the image's right edge at PX + IMAGE_FIELD_SIZE; each
			// image row takes IMAGE_FIELD_SIZE plus 10.
			field.setPy(py + ScreenHelper.getScaled(23));
			int trashLeft = PX + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
			trashBounds.get(i).set(trashLeft, py, trashLeft + ScreenHelper.getScaled(60), py + ScreenHelper.getScaled(60));
			py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
		}
		detailHeight = py + ScreenHelper.getScaled(20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No terminal loaded yet, so nothing is drawn.
		if (pos == null)
			return;
		drawEditLabel(canvas, modeField.pxLabel, modeField.py, modeField.caption, true);
		drawEdit(canvas, modeField);
		drawEditLabel(canvas, previousReservationsField.pxLabel, previousReservationsField.py, previousReservationsField.caption, true);
		drawCheck(canvas, previousReservationsField.pxCheck, previousReservationsField.pyCheck, previousReservationsField.booleanValue);
		drawEditLabel(canvas, coverModeField.pxLabel, coverModeField.py, coverModeField.caption, true);
		drawEdit(canvas, coverModeField);
		if (isCoverIntervalVisible()) {
			drawEditLabel(canvas, coverIntervalField.pxLabel, coverIntervalField.py, coverIntervalField.caption, true);
			drawEdit(canvas, coverIntervalField);
		}
		for (int i = 0; i < imageFields.size(); i++) {
			ViewerField field = imageFields.get(i);
			// The trash rectangle is passed only when the image has a bitmap, so an empty slot
			// shows no trash button; touchDown applies the same test, so a hidden button cannot be
			// pressed.
			drawImageButton(canvas, field, "", field.bitmapValue != null ? trashBounds.get(i) : null, null);
			if (pressedTrash == i)
				drawSelectionRect(canvas, trashBounds.get(i).left, trashBounds.get(i).top, trashBounds.get(i).width(), trashBounds.get(i).height());
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		// A press on a trash box wins over the image under it: image rows are marked pressed only
		// when pressedTrash stays -1.
		pressedTrash = -1;
		for (int i = 0; i < imageFields.size(); i++)
			if (imageFields.get(i).bitmapValue != null && trashBounds.get(i).contains(x, y))
				pressedTrash = i;
		modeField.isPressed = modeField.testHit(x, y);
		previousReservationsField.isCheckPressed = previousReservationsField.testCheckHit(x, y);
		coverModeField.isPressed = coverModeField.testHit(x, y);
		// A hidden interval row keeps its old py, so it is hit-tested only while visible.
		coverIntervalField.isPressed = isCoverIntervalVisible() && coverIntervalField.testHit(x, y);
		for (ViewerField field : imageFields)
			field.isPressed = pressedTrash < 0 && field.testHit(x, y);
	}

	@Override
	protected void touchUp(int x, int y) {
		// The order decides which single click is sent: trash, mode, the check, cover mode,
		// interval, then the first pressed image; a trash click sends true to remove the image, an
		// image click sends false to choose another.
		if (viewer != null && pos != null) {
			if (pressedTrash >= 0)
				viewer.sendFieldClick(imageFields.get(pressedTrash).fieldType, pos, true);
			else if (modeField.isPressed)
				viewer.sendFieldClick(MODE, pos, modeField);
			else if (previousReservationsField.isCheckPressed) {
				// The check flips locally first, so the viewer receives the new value.
				previousReservationsField.booleanValue = !previousReservationsField.booleanValue;
				viewer.sendFieldClick(SHOW_PREVIOUS_RESERVATIONS, pos, previousReservationsField.booleanValue);
			} else if (coverModeField.isPressed)
				viewer.sendFieldClick(COVER_MODE, pos, coverModeField);
			else if (coverIntervalField.isPressed)
				viewer.sendFieldClick(COVER_INTERVAL, pos, sittingConfiguration.coverImageSequenceInterval);
			else
				for (ViewerField field : imageFields)
					if (field.isPressed) {
						viewer.sendFieldClick(field.fieldType, pos, false);
						break;
					}
		}
		// Clears every pressed flag so the next gesture starts with nothing pressed.
		touchCancel();
	}

	@Override
	protected void touchCancel() {
		pressedTrash = -1;
		modeField.isPressed = false;
		previousReservationsField.isCheckPressed = false;
		coverModeField.isPressed = false;
		coverIntervalField.isPressed = false;
		for (ViewerField field : imageFields)
			field.isPressed = false;
	}
}
