/*
 * Holds a text value that key handlers change through addChar, deleteLastChar, setDecimalPoint,
 * setNegative and clear. draw lays out a rounded frame, an optional square button at its right and
 * the value. The value is cut at its start, so the end of a long entry stays visible. buttonBounds
 * is only computed in draw, so isButtonClicked answers for the last drawn layout.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/**
 * A text box of the summary. Its value is typed through the layout's soft keys; a combo opens a
 * selection when touched, and a box with a button bitmap opens one when the button is touched.
 */
public class SummaryTextBox extends SummaryControl {

	/** The button drawn at the right of the box. */
	public enum BitmapType { none, edit, pos, delete }

	/**
	 * Whole insertions that would go past this length are refused rather than cut to fit.
	 */
	private static final int MAX_CHARS = 40;

	private String value;
	private final boolean isCombo;
	private boolean isSelected = false;
	private BitmapType bitmapType = BitmapType.none;
	private Bitmap buttonBitmap;
	private final Context context;
	private final RectF frame = new RectF();
	private final Rect buttonBounds = new Rect();

	public SummaryTextBox(Context context, int id, String value, boolean isCombo) {
		super(id, rowHeight(55, 75));
		this.context = context;
		this.value = value == null ? "" : value;
		this.isCombo = isCombo;
		// A combo gets its button bitmap at construction, before any setBitmapType call.
		if (isCombo)
			buttonBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_zoom);
	}

	public void setBitmapType(BitmapType bitmapType) {
		this.bitmapType = bitmapType;
		// Each type loads its own bitmap. none restores the combo's default button, or removes the
		// button from a plain box.
		switch (bitmapType) {
			case edit:
				buttonBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_edit);
				break;
			case pos:
				buttonBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_zoom);
				break;
			case delete:
				buttonBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_delete2);
				break;
			default:
				buttonBitmap = isCombo ? ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_zoom) : null;
				break;
		}
	}

	public boolean isCombo() {
		return isCombo;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public void clear() {
		value = "";
	}

	public void setIsSelected(boolean selected) {
		this.isSelected = selected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void addChar(String text) {
		// The check covers the whole inserted text: with 39 characters stored, "12" would make 41
		// and is refused. A null text is ignored.
		if (text != null && value.length() + text.length() <= MAX_CHARS)
			value += text;
	}

	public void deleteLastChar() {
		if (!value.isEmpty())
			value = value.substring(0, value.length() - 1);
	}

	public void setDecimalPoint() {
		// A second point is never added, and an empty value becomes "0.".
		if (!value.contains("."))
			value = value.isEmpty() ? "0." : value + ".";
	}

	/** Changes the sign of the value. */
	public void setNegative() {
		// Toggles a leading minus: "5" becomes "-5" and back, and an empty value becomes "-".
		value = value.startsWith("-") ? value.substring(1) : "-" + value;
	}

	/** The touch fell on the button at the right of the box. */
	public boolean isButtonClicked(int x, int y) {
		// buttonBounds is empty before the first draw and whenever there is no button, so this
		// then returns false.
		return buttonBitmap != null && buttonBounds.contains(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		int margin = ScreenHelper.getScaled(5);
		// The frame is inset vertically by a scaled 5 and spans the full width.
		frame.set(left, top + margin, left + width, top + height - margin);
		float radius = ScreenHelper.getScaled(3);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isEnabled ? 0xFFFFFFFF : 0xFFF0F0F0);
		canvas.drawRoundRect(frame, radius, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		// A selected box gets a border at least 2 px wide and a 1 px border otherwise.
		paint.setStrokeWidth(isSelected ? Math.max(2, ScreenHelper.getScaled(2)) : 1);
		paint.setColor(isSelected ? 0xFF70A965 : 0xFFCCCCCC);
		canvas.drawRoundRect(frame, radius, radius, paint);
		paint.setStyle(Paint.Style.FILL);

		int textRight = (int) frame.right - margin;
		if (buttonBitmap != null) {
			// The button is a square as tall as the frame less two margins, set against the right
			// margin; the text then ends a margin left of it.
			int size = (int) frame.height() - 2 * margin;
			buttonBounds.set(textRight - size, (int) frame.top + margin, textRight, (int) frame.top + margin + size);
			canvas.drawBitmap(buttonBitmap, null, buttonBounds, null);
			textRight = buttonBounds.left - margin;
		} else {
			// The bounds are cleared so that a button from an earlier draw cannot still catch
			// touches.
			buttonBounds.setEmpty();
		}

		textPaint.setColor(isEnabled ? 0xFF444444 : 0xFFAAAAAA);
		textPaint.setTextAlign(Paint.Align.LEFT);
		int textLeft = (int) frame.left + 2 * margin;
		// TruncateAt.START puts the ellipsis first, so the most recently typed characters stay
		// visible.
		CharSequence shown = TextUtils.ellipsize(value, textPaint, Math.max(0, textRight - textLeft), TextUtils.TruncateAt.START);
		canvas.drawText(shown, 0, shown.length(), textLeft, centerBaseline(frame.top, frame.height()), textPaint);
	}
}
