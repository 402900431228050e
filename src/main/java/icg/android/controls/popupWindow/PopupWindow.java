/*
 * Draws its whole face in onDraw and handles its own touches, with no child views. width and
 * height, set with setSize, both measure the view and place the buttons: calculateButtons
 * recomputes their bounds from the current sizes at each draw and each touch down. A button reacts
 * only when it is drawn and the touch goes down on it and comes up still inside it. The centred
 * button then calls buttonClick and the round one addClick. setOrientationMode enlarges texts and
 * buttons on portrait screens.
 */
package icg.android.controls.popupWindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The dark background of a custom popup: an optional title at the top, a button centred at the
 * bottom (buttonClick) and, when enabled, a round "+" button at the bottom left (addClick). The
 * popup lays its own controls over it. Sizes are pixels.
 */
public abstract class PopupWindow extends View {

	/**
	 * Pixel size the view asks for in onMeasure, 500 scaled pixels square until setSize changes
	 * it.
	 */
	private int width, height;
	private String title = "";
	private String buttonCaption = "";
	private boolean drawNewButton = false;
	/**
	 * Press flags set on touch down; they only pick the darker green while the finger is down and
	 * are cleared on up or cancel.
	 */
	private boolean buttonPressed = false;
	private boolean newButtonPressed = false;
	private int titleSize = ScreenHelper.getScaled(26);
	private int buttonTextSize = ScreenHelper.getScaled(22);
	private int buttonWidth = ScreenHelper.getScaled(180);
	private int buttonHeight = ScreenHelper.getScaled(50);
	/**
	 * Gap from the edges to the title, and from the bottom and left edges to the buttons.
	 */
	private int padding = ScreenHelper.getScaled(20);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();
	private final RectF buttonBounds = new RectF();
	private final RectF newButtonBounds = new RectF();

	public PopupWindow(Context context) {
		super(context);
		width = ScreenHelper.getScaled(500);
		height = ScreenHelper.getScaled(500);
	}

	/** The centred bottom button was touched. */
	protected abstract void buttonClick();

	/**
	 * The "+" button was touched. Windows that show it (setDrawNewButton) override this; for the
	 * others the button is never drawn, so there is nothing to do.
	 */
	protected void addClick() {
		// onTouchEvent has already cleared this flag before calling here.
		newButtonPressed = false;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
		invalidate();
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setButtonCaption(String caption) {
		this.buttonCaption = caption == null ? "" : caption;
		invalidate();
	}

	protected void setDrawNewButton(boolean drawNewButton) {
		this.drawNewButton = drawNewButton;
		invalidate();
	}

	/** Portrait screens use larger texts and buttons. */
	public void setOrientationMode() {
		if (ScreenHelper.isHorizontal)
			return;
		titleSize = ScreenHelper.getScaled(36);
		buttonTextSize = ScreenHelper.getScaled(30);
		buttonWidth = ScreenHelper.getScaled(240);
		buttonHeight = ScreenHelper.getScaled(70);
		padding = ScreenHelper.getScaled(28);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the parent always gets the size held in the fields.
		setMeasuredDimension(width, height);
	}

	private void calculateButtons() {
		// Example: width 500 and buttonWidth 180 give left 160; height 500, padding 20 and
		// buttonHeight 50 give top 430, so the button spans 160 to 340 across and 430 to 480 down.
		float left = (width - buttonWidth) / 2f;
		float top = height - padding - buttonHeight;
		buttonBounds.set(left, top, left + buttonWidth, top + buttonHeight);
		// The "+" button is a square of side buttonHeight at the same height, padding in from the
		// left edge, drawn as the circle inscribed in it.
		newButtonBounds.set(padding, top, padding + buttonHeight, top + buttonHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		calculateButtons();
		float radius = ScreenHelper.getScaled(6);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xF2333333);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);

		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setColor(0xFFFFFFFF);
		// An empty title draws nothing, leaving the top free for the popup's own controls.
		if (!title.isEmpty()) {
			textPaint.setTextSize(titleSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			CharSequence shown = TextUtils.ellipsize(title, textPaint, Math.max(0, width - 2 * padding), TextUtils.TruncateAt.END);
			// A baseline of padding minus ascent puts the top of the letters padding pixels below
			// the top edge.
			canvas.drawText(shown, 0, shown.length(), padding, padding - textPaint.ascent(), textPaint);
		}

		// With an empty caption the button is neither drawn nor pressable.
		if (!buttonCaption.isEmpty()) {
			paint.setColor(buttonPressed ? 0xFF5A8A50 : 0xFF70A965);
			canvas.drawRoundRect(buttonBounds, radius, radius, paint);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextSize(buttonTextSize);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Ellipsized to the button width less twice the corner radius, so the text stays off
			// the rounded corners.
			CharSequence shown = TextUtils.ellipsize(buttonCaption, textPaint, buttonBounds.width() - 2 * radius, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), buttonBounds.centerX(), buttonBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}

		if (drawNewButton) {
			paint.setColor(newButtonPressed ? 0xFF5A8A50 : 0xFF70A965);
			canvas.drawCircle(newButtonBounds.centerX(), newButtonBounds.centerY(), newButtonBounds.width() / 2, paint);
			paint.setColor(0xFFFFFFFF);
			paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(4)));
			float arm = newButtonBounds.width() / 4;
			canvas.drawLine(newButtonBounds.centerX() - arm, newButtonBounds.centerY(), newButtonBounds.centerX() + arm, newButtonBounds.centerY(), paint);
			canvas.drawLine(newButtonBounds.centerX(), newButtonBounds.centerY() - arm, newButtonBounds.centerX(), newButtonBounds.centerY() + arm, paint);
		}
		// Leaves the shared text paint left-aligned after drawing the centred caption.
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recomputed here because a touch may arrive after setSize and before the next
				// draw.
				calculateButtons();
				buttonPressed = !buttonCaption.isEmpty() && buttonBounds.contains(x, y);
				newButtonPressed = drawNewButton && newButtonBounds.contains(x, y);
				invalidate();
				// touches on the background never reach the screen under the popup
				return true;
			case MotionEvent.ACTION_UP:
				boolean button = buttonPressed && buttonBounds.contains(x, y);
				boolean newButton = newButtonPressed && newButtonBounds.contains(x, y);
				// The flags are cleared before the callbacks run, so a callback sees both buttons
				// released; the else means at most one of them fires.
				buttonPressed = false;
				newButtonPressed = false;
				invalidate();
				if (button)
					buttonClick();
				else if (newButton)
					addClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				buttonPressed = false;
				newButtonPressed = false;
				invalidate();
				return true;
			default:
				// Moves and other actions are consumed too, so the whole gesture stays with this
				// view.
				return true;
		}
	}
}
