package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerPart;
import icg.tpv.entities.shop.Pos;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the terminal viewer made of rows, each a caption with its value box or check. A
 * touched row is reported to the viewer with its field type: a check row with its new state
 * (Boolean), a text row with its value when the row asks for it, any other row with its
 * ViewerField. Subclasses add their rows and fill the values from the terminal in refreshValues.
 */
public abstract class PosFieldsPart extends ViewerPart {

	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);

	protected static final int ROW_HEIGHT = ScreenHelper.getScaled(50);
	protected static final int FIRST_ROW = ScreenHelper.getScaled(40);
	private static final int VALUE_LEFT = ScreenHelper.getScaled(300);
	private static final int VALUE_WIDTH = ScreenHelper.getScaled(240);

	protected Pos pos;
	protected PosViewer viewer;
	protected final List<ViewerField> fields = new ArrayList<>();
	private final List<Integer> stringDataFields = new ArrayList<>();

	public PosFieldsPart(Context context) {
		super(context);
	}

	public void setDataContext(Pos pos) {
		this.pos = pos;
		refreshValues();
		invalidate();
	}

	public void setPosViewer(PosViewer viewer) {
		this.viewer = viewer;
	}

	/** Fills the values of the rows from the terminal. */
	protected abstract void refreshValues();

	/** Whether the row is shown; every row is unless a subclass hides it. */
	protected boolean isVisible(ViewerField field) {
		return true;
	}

	/** A row with a value box, reported with its ViewerField. */
	protected ViewerField addEditField(int fieldType, String caption) {
		ViewerField field = new ViewerField(fieldType, caption, LEFT, VALUE_LEFT, 0, VALUE_WIDTH);
		fields.add(field);
		return field;
	}

	/** A row with a value box, reported with its value. */
	protected ViewerField addTextField(int fieldType, String caption) {
		stringDataFields.add(fieldType);
		return addEditField(fieldType, caption);
	}

	/** A row with a check, reported with its new state. */
	protected ViewerField addCheckField(int fieldType, String caption) {
		ViewerField field = new ViewerField(fieldType, caption, LEFT, VALUE_LEFT, 0, 0);
		field.hasCheck = true;
		field.setPxCheck(VALUE_LEFT);
		fields.add(field);
		return field;
	}

	/** Columns the rows are laid out in, left to right and then down; one unless overridden. */
	protected int getColumns() {
		return 1;
	}

	private void updateFieldsPosition() {
		int columns = Math.max(1, getColumns());
		int index = 0;
		int columnWidth = (RIGHT - LEFT) / columns;
		for (ViewerField field : fields) {
			if (!isVisible(field))
				continue;
			int column = index % columns;
			field.setPy(FIRST_ROW + (index / columns) * ROW_HEIGHT);
			if (columns > 1) {
				field.pxLabel = LEFT + column * columnWidth;
				field.px = field.pxLabel + ScreenHelper.getScaled(120);
				field.width = columnWidth - ScreenHelper.getScaled(130);
				if (field.hasCheck)
					field.setPxCheck(field.px);
			}
			index++;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pos == null)
			return;
		updateFieldsPosition();
		for (ViewerField field : fields) {
			if (!isVisible(field))
				continue;
			drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
			if (field.hasCheck)
				drawCheck(canvas, field.pxCheck, field.pyCheck, field.booleanValue);
			else
				drawEdit(canvas, field);
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		for (ViewerField field : fields) {
			if (!isVisible(field) || !field.isEnabled)
				continue;
			field.isButtonPressed = field.buttonImage != null && field.testButtonHit(x, y);
			field.isCheckPressed = field.hasCheck && field.testCheckHit(x, y);
			field.isPressed = !field.isButtonPressed && !field.isCheckPressed && !field.hasCheck && field.testHit(x, y);
		}
	}

	@Override
	protected void touchUp(int x, int y) {
		for (ViewerField field : fields) {
			if (!isVisible(field) || !field.isEnabled || viewer == null)
				continue;
			if (field.isCheckPressed) {
				field.booleanValue = !field.booleanValue;
				viewer.sendFieldClick(field.fieldType, pos, field.booleanValue);
				break;
			} else if (field.isPressed || field.isButtonPressed) {
				viewer.sendFieldClick(field.fieldType, pos, stringDataFields.contains(field.fieldType) ? field.value : field);
				break;
			}
		}
		touchCancel();
	}

	@Override
	protected void touchCancel() {
		for (ViewerField field : fields) {
			field.isPressed = false;
			field.isButtonPressed = false;
			field.isCheckPressed = false;
		}
	}
}
