/*
 * Draws a fixed-height bar with fixed-width buttons stacked inward from both edges and a centred
 * text in the space they leave. A touch released on the same enabled, visible button it went down
 * on becomes a command for the listener. Subclasses add buttons through addButton, which
 * recomputes the bounds of every visible button; onSizeChanged and setButtonVisible recompute them
 * too. onDraw and onTouchEvent both read those bounds, so a button draws and reacts where the last
 * layoutButtons pass put it. The dock layout reads the bar height and the visibility flag through
 * the IDockable methods.
 */
package icg.android.sale.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of the sale screen: buttons (an icon with a caption under it) at the left and at the
 * right, and a text in the middle. A button touched sends its command to the command listener.
 * The bars of the sale frame (toolbar, info bars, confirmation bar) are built on it.
 */
public class CommandBar extends View implements IDockable {

	/**
	 * State of one button: id is the command it sends, isRight picks the edge it stacks from,
	 * bounds is filled by layoutButtons and read for drawing and hit testing, and isPushed is set
	 * on touch down and cleared on up or cancel.
	 */
	private static class Button {
		final int id;
		final boolean isRight;
		String caption;
		Bitmap image;
		boolean isEnabled = true;
		boolean isVisible = true;
		boolean isPushed = false;
		final RectF bounds = new RectF();

		Button(int id, String caption, Bitmap image, boolean isRight) {
			this.id = id;
			this.caption = caption;
			this.image = image;
			this.isRight = isRight;
		}
	}

	/**
	 * Buttons in the order they were added; that order decides the stacking, so the first left
	 * button sits at the far left and the first right button at the far right.
	 */
	private final List<Button> buttons = new ArrayList<>();
	private final TextPaint captionPaint;
	private final TextPaint textPaint;
	private final Paint backgroundPaint;
	private final Paint pushedPaint;
	/**
	 * Image source and target rects reused for every button on each draw.
	 */
	private final Rect imageSource = new Rect();
	private final RectF imageTarget = new RectF();
	private CommandListener commandListener;
	private String text = "";
	/**
	 * Height of the bar and of every button; getDockHeight also returns it.
	 */
	private int barHeight = ScreenHelper.scale(80, 100);
	/**
	 * Every button gets this same width whatever its caption.
	 */
	private int buttonWidth = ScreenHelper.scale(110, 120);
	/**
	 * Visibility reported to the dock layout; setVisible keeps it and the View visibility in step.
	 */
	private boolean isVisible = true;

	public CommandBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		captionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		captionPaint.setTypeface(AppFont.PRegular17.typeface);
		captionPaint.setTextSize(AppFont.PRegular17.size);
		captionPaint.setTextAlign(Paint.Align.CENTER);
		captionPaint.setColor(0xFFFFFFFF);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(AppFont.PMedium24.typeface);
		textPaint.setTextSize(AppFont.PMedium24.size);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFFFFFFFF);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF3B3B3B);
		pushedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pushedPaint.setColor(0x40FFFFFF);
	}

	public void setCommandListener(CommandListener listener) {
		this.commandListener = listener;
	}

	/**
	 * One text color serves both the button captions and the middle text.
	 */
	protected void setColors(int backgroundColor, int textColor) {
		backgroundPaint.setColor(backgroundColor);
		captionPaint.setColor(textColor);
		textPaint.setColor(textColor);
		invalidate();
	}

	/**
	 * Only sets the field, with no layout pass or redraw, so buttons laid out earlier keep the old
	 * height until addButton, setButtonVisible or a size change lays them out again.
	 */
	protected void setBarHeight(int height) {
		this.barHeight = height;
	}

	/**
	 * Ids are not checked for duplicates; find, and so every setter, reaches only the first button
	 * added with a given id.
	 */
	protected void addButton(int id, String caption, Bitmap image, boolean isRight) {
		buttons.add(new Button(id, caption, image, isRight));
		layoutButtons();
	}

	protected void clearButtons() {
		buttons.clear();
		invalidate();
	}

	/**
	 * A disabled button keeps its place and is drawn faded, but hit testing in onTouchEvent skips
	 * it.
	 */
	public void setButtonEnabled(int id, boolean enabled) {
		Button button = find(id);
		if (button != null) {
			button.isEnabled = enabled;
			invalidate();
		}
	}

	/**
	 * Visibility changes the stacking of the other buttons, so all bounds are recomputed; the
	 * equality check avoids a layout pass when nothing changes.
	 */
	protected void setButtonVisible(int id, boolean visible) {
		Button button = find(id);
		if (button != null && button.isVisible != visible) {
			button.isVisible = visible;
			layoutButtons();
		}
	}

	protected void setButtonCaption(int id, String caption) {
		Button button = find(id);
		if (button != null) {
			button.caption = caption;
			invalidate();
		}
	}

	/** The text drawn between the left and the right buttons. */
	protected void setText(String text) {
		// Null becomes empty so onDraw can call isEmpty without a null check.
		this.text = text == null ? "" : text;
		invalidate();
	}

	/**
	 * Commands are dropped while no listener is set; subclasses can also send commands of their
	 * own through it.
	 */
	protected void sendCommand(int id, Object data) {
		if (commandListener != null)
			commandListener.onCommand(id, data);
	}

	/**
	 * Linear search returning the first button with the id, or null; callers ignore unknown ids.
	 */
	private Button find(int id) {
		for (Button button : buttons)
			if (button.id == id)
				return button;
		return null;
	}

	/**
	 * Left buttons go from x 0 rightward and right buttons from the width leftward, each
	 * buttonWidth wide and barHeight tall; hidden buttons take no place. For example, with width
	 * 1000, buttonWidth 110 and two right buttons, the first gets 890 to 1000 and the second 780
	 * to 890.
	 */
	private void layoutButtons() {
		// Before the view has a size the screen width stands in, so buttons added early still get
		// bounds; onSizeChanged lays them out again with the real width.
		int width = getWidth() > 0 ? getWidth() : ScreenHelper.screenWidth;
		int left = 0;
		int right = width;
		for (Button button : buttons) {
			if (!button.isVisible)
				continue;
			if (button.isRight) {
				button.bounds.set(right - buttonWidth, 0, right, barHeight);
				right -= buttonWidth;
			} else {
				button.bounds.set(left, 0, left + buttonWidth, barHeight);
				left += buttonWidth;
			}
		}
		invalidate();
	}

	/**
	 * Right buttons depend on the width, so every size change places all buttons again.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutButtons();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background covers only barHeight, not the whole view height.
		canvas.drawRect(0, 0, getWidth(), barHeight, backgroundPaint);
		// The middle text gets the gap between the right edge of the innermost left button and the
		// left edge of the innermost right button, found in the same loop that draws them.
		float textLeft = 0, textRight = getWidth();
		for (Button button : buttons) {
			if (!button.isVisible)
				continue;
			if (button.isRight)
				textRight = Math.min(textRight, button.bounds.left);
			else
				textLeft = Math.max(textLeft, button.bounds.right);
			// Disabled buttons are drawn at alpha 90 out of 255, for both image and caption.
			int alpha = button.isEnabled ? 255 : 90;
			if (button.isPushed)
				canvas.drawRect(button.bounds, pushedPaint);
			// Room kept below the image for the caption: the text size plus a scaled gap, or 0
			// with no caption so the image centres in the full height.
			float captionHeight = button.caption == null || button.caption.isEmpty() ? 0 : captionPaint.getTextSize() + ScreenHelper.scale(6, 6);
			if (button.image != null) {
				// The image is a square, 60% of the smaller of the button width and the height
				// left above the caption. For example, a 110 by 80 button with a 23-pixel caption
				// area gives min(110, 57) * 0.6 = 34.2.
				float size = Math.min(button.bounds.width(), button.bounds.height() - captionHeight) * 0.6f;
				float x = button.bounds.centerX() - size / 2;
				float y = button.bounds.top + (button.bounds.height() - captionHeight - size) / 2;
				imageSource.set(0, 0, button.image.getWidth(), button.image.getHeight());
				imageTarget.set(x, y, x + size, y + size);
				Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
				imagePaint.setAlpha(alpha);
				canvas.drawBitmap(button.image, imageSource, imageTarget, imagePaint);
			}
			if (captionHeight > 0) {
				captionPaint.setAlpha(alpha);
				String caption = TextUtils.ellipsize(button.caption, captionPaint, button.bounds.width() - ScreenHelper.scale(6, 6), TextUtils.TruncateAt.END).toString();
				// With an image the caption sits near the bottom edge; without one it is centred
				// vertically, a third of the text size below the centre being taken as the
				// baseline offset.
				float y = button.image != null ? button.bounds.bottom - ScreenHelper.scale(8, 8) : button.bounds.centerY() + captionPaint.getTextSize() / 3;
				canvas.drawText(caption, button.bounds.centerX(), y, captionPaint);
				// Alpha is restored because captionPaint is shared by all buttons and draws.
				captionPaint.setAlpha(255);
			}
		}
		// Text is drawn only when the gap between the two sides is positive; it is ellipsized to
		// the gap less a scaled padding and centred in it.
		if (!text.isEmpty() && textRight > textLeft) {
			String shown = TextUtils.ellipsize(text, textPaint, textRight - textLeft - ScreenHelper.scale(10, 10), TextUtils.TruncateAt.END).toString();
			canvas.drawText(shown, (textLeft + textRight) / 2, barHeight / 2f + textPaint.getTextSize() / 3, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every button is tested, so where bounds overlap the last matching button in the list is
		// the one touched.
		Button touched = null;
		for (Button button : buttons)
			if (button.isVisible && button.isEnabled && button.bounds.contains(event.getX(), event.getY()))
				touched = button;
		// Moves are not tracked: the pushed highlight set here stays until up or cancel, even if
		// the finger leaves the button.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (touched != null)
					touched.isPushed = true;
				invalidate();
				return true;
			// The command fires only if the button pushed on down is the one under the finger now
			// and is still visible and enabled; every pushed flag is cleared either way.
			case MotionEvent.ACTION_UP:
				for (Button button : buttons) {
					if (button.isPushed && button == touched)
						sendCommand(button.id, null);
					button.isPushed = false;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				for (Button button : buttons)
					button.isPushed = false;
				invalidate();
				return true;
		}
		// Returning true for every action keeps the whole gesture coming to this view, even over
		// empty parts of the bar.
		return true;
	}

	@Override
	public int getDockHeight() {
		return barHeight;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		setVisibility(isVisible ? VISIBLE : GONE);
	}
}
