/*
 * Draws a square box, with a tick while checked, followed by two texts on one line, and decides
 * what a tap means by where it lands. draw works out where the second text starts and ends and
 * keeps that span in text2Left and text2Right. touchUp reads that span, so a tap is judged against
 * the layout of the last draw.
 */
package icg.android.surfaceControls.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A check box followed by a text in two parts: the first in one font, the second (a link, as
 * "the user terms") in another. A tap on the link part tells the OnLinkTextClickListener; a tap
 * elsewhere checks or unchecks the box.
 */
public class MulticolorSceneCheckBox extends SceneControl {

	/**
	 * Public and flipped by touchUp; setting it directly does not repaint.
	 */
	public boolean isChecked = false;

	private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(23), 0xFF555555, Layout.Alignment.ALIGN_NORMAL, false);
	private final SceneTextFont font2 = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(23), 0xFF101094, Layout.Alignment.ALIGN_NORMAL, false);
	private final SceneTemplate drawHelper = new SceneTemplate();
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private String text = "";
	private String text2 = "";
	private OnLinkTextClickListener linkListener;
	/**
	 * Horizontal span of the second text, filled in by draw and read by touchUp.
	 */
	private int text2Left = 0, text2Right = 0;

	public MulticolorSceneCheckBox() {
		super();
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(ScreenHelper.getScaled(2));
		boxPaint.setColor(0xFF777777);
		checkPaint.setStyle(Paint.Style.STROKE);
		checkPaint.setStrokeWidth(ScreenHelper.getScaled(4));
		checkPaint.setColor(0xFF2980B9);
		checkPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setFont(SceneTextFont font) {
		this.font.assign(font);
		invalidate();
	}

	public void setFont2(SceneTextFont font) {
		this.font2.assign(font);
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setText2(String text) {
		this.text2 = text == null ? "" : text;
		invalidate();
	}

	public void setOnLinkTextListener(OnLinkTextClickListener listener) {
		this.linkListener = listener;
	}

	private int getBoxSize() {
		// The box is 36 scaled units, or the control's height if that is smaller.
		return Math.min(getHeight(), ScreenHelper.getScaled(36));
	}

	@Override
	protected void draw(Canvas canvas) {
		int size = getBoxSize();
		int top = getTop() + (getHeight() - size) / 2;
		box.set(getLeft(), top, getLeft() + size, top + size);
		canvas.drawRect(box, boxPaint);
		if (isChecked) {
			// The tick is two strokes placed as fractions of the box size, so it scales with the
			// box.
			canvas.drawLine(box.left + size * 0.2f, box.top + size * 0.55f, box.left + size * 0.42f, box.top + size * 0.78f, checkPaint);
			canvas.drawLine(box.left + size * 0.42f, box.top + size * 0.78f, box.left + size * 0.82f, box.top + size * 0.25f, checkPaint);
		}

		int textLeft = getLeft() + size + ScreenHelper.getScaled(12);
		// The line is centred on an estimated text height of 1.3 times the font size, and never
		// starts above the control's top.
		int textTop = getTop() + Math.max(0, (getHeight() - (int) (font.getTextSize() * 1.3f)) / 2);
		drawHelper.drawText(canvas, text, textLeft, textTop, getRight() - textLeft, getHeight(), font);
		drawHelper.getTextPaint().setTextSize(font.getTextSize());
		drawHelper.getTextPaint().setTypeface(font.getTypeface());
		// The width includes one space, so the second text starts a space after the first: if the
		// text measures 200 px, the second starts 200 px plus a space's width to the right of
		// textLeft.
		int firstWidth = (int) drawHelper.getTextPaint().measureText(text + " ");
		// Clamped to the right edge; if the first text fills the control, the second text has no
		// width left.
		text2Left = Math.min(getRight(), textLeft + firstWidth);
		drawHelper.drawText(canvas, text2, text2Left, textTop, getRight() - text2Left, getHeight(), font2);
		drawHelper.getTextPaint().setTextSize(font2.getTextSize());
		drawHelper.getTextPaint().setTypeface(font2.getTypeface());
		text2Right = Math.min(getRight(), text2Left + (int) drawHelper.getTextPaint().measureText(text2));
	}

	@Override
	protected void touchUp(int x, int y) {
		// Read before super.touchUp so the state of this touch is kept.
		boolean wasTouched = isTouched();
		super.touchUp(x, y);
		// A tap counts only if the touch started here and ended inside the bounds.
		if (!wasTouched || !getBounds().contains(x, y))
			return;
		// Inside the link span, the box is left unchanged even when no link listener is set.
		if (!text2.isEmpty() && x >= text2Left && x <= text2Right) {
			if (linkListener != null)
				linkListener.onClick();
		} else {
			isChecked = !isChecked;
			invalidate();
		}
	}
}
