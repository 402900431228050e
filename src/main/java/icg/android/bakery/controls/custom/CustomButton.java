package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import icg.android.distribution.command.CommandListener;

/**
 * A button drawn by its template, with an image (drawn imageWidth wide) and a text. A tap sends
 * its command id to the listener, with the button as data.
 */
public class CustomButton extends CustomView {

	private CustomButtonTemplate template;
	private CommandListener listener;
	private Bitmap image;
	private int imageWidth;
	private String text;
	private int paddingLeft;
	private final Rect drawBounds = new Rect();

	public int commandId;
	public boolean isPressed;
	private long disabledTimeOut = 500;
	private long lastCommandTime;

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton setTemplate(CustomButtonTemplate template) {
		this.template = template;
		invalidate();
		return this;
	}

	public CustomButton setListener(CommandListener listener) {
		this.listener = listener;
		return this;
	}

	public CustomButton setCommandId(int commandId) {
		this.commandId = commandId;
		return this;
	}

	public Bitmap getImage() { return image; }

	public CustomButton setImage(Bitmap image) {
		this.image = image;
		invalidate();
		return this;
	}

	public int getImageWidth() { return imageWidth; }

	public CustomButton setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
		invalidate();
		return this;
	}

	public String getText() { return text; }

	public CustomButton setText(String text) {
		this.text = text;
		invalidate();
		return this;
	}

	/**
	 * Space kept at the left of the area the template draws in.
	 */
	public CustomButton setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		invalidate();
		return this;
	}

	/**
	 * Milliseconds after a press during which further presses are ignored, so a double tap sends
	 * the command once (500 by default; 0 sends every press).
	 */
	public CustomButton setDisabledTimeOut(long disabledTimeOut) {
		this.disabledTimeOut = Math.max(0, disabledTimeOut);
		return this;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (template == null)
			return;
		drawBounds.set(getBounds());
		drawBounds.left += paddingLeft;
		template.draw(canvas, drawBounds, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || event.getPointerCount() > 1)
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (isPressed) {
					isPressed = false;
					invalidate();
					long now = System.currentTimeMillis();
					if (listener != null && now - lastCommandTime >= disabledTimeOut) {
						lastCommandTime = now;
						listener.onCommand(commandId, this);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
