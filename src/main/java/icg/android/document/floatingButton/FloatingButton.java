package icg.android.document.floatingButton;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;

/**
 * A round image button that floats over a screen and can be dragged to another place. The view
 * covers its parent; only the image takes touches, the rest reaches the views below.
 * The image stands at the right edge, offsetX from it (negative moves it left), and offsetY from
 * the top; with setUseDefaultPosition2 it stands offsetY above the bottom edge instead. Where the
 * user drags it is kept in the preferences under the configuration key and used the next time.
 * A tap calls the click listener and, when a command id is set, the command listener.
 */
public class FloatingButton extends View {

	private static final String PREFERENCES = "floatingButtons";
	private static final int MARGIN = ScreenHelper.getScaled(20);
	private static final int DRAG_SLOP = ScreenHelper.getScaled(12);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect bounds = new Rect();

	private String positionKey;
	private Bitmap image, imageSelected;
	private int offsetX, offsetY;
	private boolean useDefaultPosition2 = false;
	private boolean hasSavedPosition = false;
	private int savedX, savedY;

	private boolean isPressed = false, isDragging = false;
	private float downX, downY;
	private int downLeft, downTop;

	private int commandId = -1;
	private CommandListener commandListener;

	private int notifications = 0;
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUseDefaultPosition2(boolean useDefaultPosition2) {
		this.useDefaultPosition2 = useDefaultPosition2;
		requestLayout();
		invalidate();
	}

	/**
	 * positionKey: the preference name under which the dragged position is kept; image and
	 * imageSelected: the button at rest and pressed; offsetX, offsetY: the default position, as
	 * the class comment tells.
	 */
	public void setConfiguration(String positionKey, Bitmap image, Bitmap imageSelected, int offsetX, int offsetY) {
		this.positionKey = positionKey;
		this.image = image;
		this.imageSelected = imageSelected;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		hasSavedPosition = preferences.contains(positionKey + ".x") && preferences.contains(positionKey + ".y");
		if (hasSavedPosition) {
			savedX = preferences.getInt(positionKey + ".x", 0);
			savedY = preferences.getInt(positionKey + ".y", 0);
		}
		invalidate();
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	/**
	 * The count of pending notifications (online orders, reservations ...), shown in a red badge
	 * at the top right corner of the image; no badge at 0. May be called from any thread.
	 */
	public void setNotifications(int notifications) {
		this.notifications = notifications;
		postInvalidate();
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	private void calculateBounds() {
		if (image == null) {
			bounds.setEmpty();
			return;
		}
		int width = image.getWidth(), height = image.getHeight();
		int left, top;
		if (hasSavedPosition) {
			left = savedX;
			top = savedY;
		} else {
			left = getWidth() - width - MARGIN + offsetX;
			top = useDefaultPosition2 ? getHeight() - height - MARGIN - offsetY : MARGIN + offsetY;
		}
		left = Math.max(0, Math.min(left, getWidth() - width));
		top = Math.max(0, Math.min(top, getHeight() - height));
		bounds.set(left, top, left + width, top + height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		calculateBounds();
		Bitmap shown = isPressed && imageSelected != null ? imageSelected : image;
		if (shown != null)
			canvas.drawBitmap(shown, null, bounds, paint);
		if (shown != null && notifications > 0) {
			float radius = ScreenHelper.getScaled(13);
			badgePaint.setColor(0xFFE53935);
			canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, badgePaint);
			badgePaint.setColor(0xFFFFFFFF);
			badgePaint.setTextSize(ScreenHelper.getScaled(15));
			badgePaint.setTextAlign(Paint.Align.CENTER);
			String text = notifications > 99 ? "99+" : String.valueOf(notifications);
			canvas.drawText(text, bounds.right - radius, bounds.top + radius - (badgePaint.ascent() + badgePaint.descent()) / 2, badgePaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches away from the image are not taken, so the views below receive them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			calculateBounds();
			if (!bounds.contains((int) event.getX(), (int) event.getY()))
				return false;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				isDragging = false;
				downX = event.getX();
				downY = event.getY();
				downLeft = bounds.left;
				downTop = bounds.top;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX, dy = event.getY() - downY;
				if (!isDragging && Math.hypot(dx, dy) > DRAG_SLOP)
					isDragging = true;
				if (isDragging) {
					hasSavedPosition = true;
					savedX = downLeft + (int) dx;
					savedY = downTop + (int) dy;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				if (isDragging)
					savePosition();
				else
					onButtonClick();
				isDragging = false;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				isDragging = false;
				invalidate();
				return true;
		}
		return true;
	}

	private void savePosition() {
		calculateBounds();
		savedX = bounds.left;
		savedY = bounds.top;
		if (positionKey != null)
			getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(positionKey + ".x", savedX).putInt(positionKey + ".y", savedY).apply();
	}

	private void onButtonClick() {
		performClick();
		if (commandListener != null && commandId != -1)
			commandListener.onCommand(commandId, null);
	}
}
