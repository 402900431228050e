/*
 * A fixed-size hint view that paints a rounded light frame, an optional square icon on the left
 * and a wrapped caption centred vertically in the space left over. The icon bitmap is loaded from
 * ImageLibrary the first time it is made visible and kept after that. Touches tint the frame while
 * the finger is down and report a lift inside the view to the listener.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

/** A hint box: a light frame with a text and, for the main tip, an information icon. */
public class FormTip extends View {
	private int width, height;
	private String caption = "";
	private boolean iconVisible = false;
	private boolean isPressed = false;
	private Bitmap icon;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF frame = new RectF();
	private final Rect iconBounds = new Rect();
	private OnPressedListener listener;

	public FormTip(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setColor(0xFF777777);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// onMeasure reports these two fields.
		requestLayout();
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
		invalidate();
	}

	public void setIconVisible(boolean visible) {
		this.iconVisible = visible;
		// The bitmap is loaded only once; hiding the icon keeps it, so showing it again does not
		// load it again.
		if (visible && icon == null)
			icon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.exclamation);
		invalidate();
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		frame.set(0, 0, width, height);
		framePaint.setStyle(Paint.Style.FILL);
		// While pressed the fill is a translucent green, otherwise a near-white grey.
		framePaint.setColor(isPressed ? 0x3070A965 : 0xFFF7F7F7);
		canvas.drawRoundRect(frame, ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), framePaint);
		// The same paint is switched to stroke so a grey border is drawn over the fill.
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xFFDDDDDD);
		canvas.drawRoundRect(frame, ScreenHelper.getScaled(4), ScreenHelper.getScaled(4), framePaint);

		int margin = ScreenHelper.getScaled(10);
		int textLeft = margin;
		if (iconVisible && icon != null) {
			// The icon is a square as tall as the view minus two margins: with height 80 and
			// margin 10 it is 60 px, and the text starts at 10 + 60 + 10 = 80.
			int size = height - 2 * margin;
			iconBounds.set(margin, margin, margin + size, margin + size);
			canvas.drawBitmap(icon, null, iconBounds, null);
			textLeft += size + margin;
		}
		// Held at 1 or more, because StaticLayout needs a positive width even when the view is
		// narrower than its margins.
		int textWidth = Math.max(1, width - textLeft - margin);
		// The layout is rebuilt on every draw from the current caption and width.
		StaticLayout layout = new StaticLayout(caption, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		canvas.save();
		// The clip keeps text lines beyond the view's height from spilling past the frame.
		canvas.clipRect(textLeft, 0, width - margin, height);
		// Centres the text block; a block taller than the view starts at the top and the clip cuts
		// off its bottom.
		canvas.translate(textLeft, Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				// The hit test uses the view's laid-out size, not the stored width and height.
				if (listener != null && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight())
					listener.onPressed(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
