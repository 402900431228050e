/*
 * Draws a full-width top bar and turns taps on it into menu selections for the listener.
 * initializeOptions rebuilds the button list and lays the buttons out from the right edge
 * leftward. onDraw paints the background, a connection dot at the left, each button's icon, and a
 * title fitted into the space left of the leftmost button. A touch arms a button on down and fires
 * the listener on up only while the finger is still inside it. The reprint button reads the
 * configuration when initializeOptions runs, so setConfigurationAndUser has to come before it; the
 * title and dot colour are read again on each draw.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Portrait toolbar of the seller selection screen, along the top: the connection light, the
 * shop (or the last seller) and the buttons. The button ids are those of the landscape menu:
 * 5 configuration, REPRINT (321) and 1 close.
 */
public class SellerToolbar extends View {

	/**
	 * Local id that the listener receives for the configuration button; CLOSE and REPRINT come
	 * from MainMenu.
	 */
	private static final int CONFIGURATION = 5;

	/**
	 * Per-button state: calculateBounds fills bounds, and isPushed is true only between an
	 * ACTION_DOWN on the button and the following up or cancel.
	 */
	private static class ToolbarButton {
		final int id;
		final Bitmap image;
		final Rect bounds = new Rect();
		/**
		 * A disabled button is drawn at alpha 80 instead of 255 and is skipped when a touch picks
		 * the button to arm.
		 */
		boolean isEnabled = true;
		boolean isPushed = false;

		ToolbarButton(int id, Bitmap image) {
			this.id = id;
			this.image = image;
		}
	}

	private final List<ToolbarButton> buttons = new ArrayList<>();
	private final Paint backgroundPaint;
	private final Paint pushedPaint;
	private final Paint connectionPaint;
	private final Paint bitmapPaint;
	private final TextPaint titlePaint;

	private OnMenuSelectedListener listener;
	private IConfiguration configuration;
	private User user;
	/**
	 * Button armed by the last ACTION_DOWN, or null when the touch started outside every enabled
	 * button; up and cancel both release it.
	 */
	private ToolbarButton pushedButton;
	/**
	 * Fixed at the vertical menu height in the constructor and shared by measuring, layout params,
	 * button bounds and drawing.
	 */
	private int height;

	public SellerToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF323232);

		pushedPaint = new Paint();
		pushedPaint.setColor(0xFF70A965);

		connectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		connectionPaint.setStyle(Paint.Style.FILL);

		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		bitmapPaint.setAlpha(255);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setColor(0xFFFFFFFF);
		titlePaint.setTypeface(AppFont.PMedium31.typeface);
		titlePaint.setTextSize(AppFont.PMedium31.size);

		height = MainMenu.VERTICAL_MODE_HEIGHT;
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void setConfigurationAndUser(IConfiguration configuration, User user) {
		this.configuration = configuration;
		this.user = user;
	}

	/**
	 * INVISIBLE keeps the bar's space in the layout; when it is shown inside a RelativeLayout it
	 * is also forced to full screen width and bar height with no margins.
	 */
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
		if (visible && getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = ScreenHelper.screenWidth;
			params.height = height;
			params.setMargins(0, 0, 0, 0);
			setLayoutParams(params);
		}
	}

	/**
	 * Rebuilds the buttons, right to left: close, reprint (when the terminal type reprints the
	 * last sale outside lite mode), configuration.
	 */
	public void initializeOptions() {
		// Cleared first so that repeated calls replace the buttons instead of adding duplicates.
		buttons.clear();
		buttons.add(new ToolbarButton(MainMenu.CLOSE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel)));
		if (configuration != null && configuration.getPosTypeConfiguration().reprintLastSaleDocument
				&& !configuration.getLocalConfiguration().isLiteMode)
			buttons.add(new ToolbarButton(MainMenu.REPRINT, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer)));
		buttons.add(new ToolbarButton(CONFIGURATION, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules)));
		// Bounds must follow every change to the list, because onDraw and onTouchEvent read only
		// the bounds.
		calculateBounds();
		invalidate();
	}

	public void updateConnectionStatus() {
		invalidate();
	}

	public void setButtonEnabled(int id, boolean enabled) {
		// Every button with the id is changed; an unknown id changes nothing but still causes a
		// redraw.
		for (ToolbarButton button : buttons) {
			if (button.id == id)
				button.isEnabled = enabled;
		}
		invalidate();
	}

	private void calculateBounds() {
		// List order is right-to-left position: with a button width of 120 on a screen 1080 wide,
		// close gets 960–1080, the next button 840–960 and the third 720–840, each the full bar
		// height.
		int buttonWidth = ScreenHelper.scale(120, 120);
		int right = ScreenHelper.screenWidth;
		for (ToolbarButton button : buttons) {
			button.bounds.set(right - buttonWidth, 0, right, height);
			right -= buttonWidth;
		}
	}

	/**
	 * Green with the cloud online; with a local server (hub model 1) orange when only the cloud is
	 * online; red offline.
	 */
	private int getConnectionColor() {
		boolean cloudOnLine = ConnectionStatus.INSTANCE.isCloudServerOnLine();
		if (!cloudOnLine)
			return 0xFFD9534F;
		if (configuration != null && configuration.getHubConfig().hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())
			return 0xFFE7A34E;
		return 0xFF9ABF58;
	}

	private String getTitle() {
		// A non-empty seller name wins over the shop name; with neither, the title is empty.
		if (user != null && !user.getSellerName().isEmpty())
			return user.getSellerName();
		if (configuration != null && configuration.getShop() != null)
			return configuration.getShop().getName();
		return "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the bar always asks for the whole screen width and its
		// fixed height.
		setMeasuredDimension(ScreenHelper.screenWidth, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, ScreenHelper.screenWidth, height, backgroundPaint);

		int margin = ScreenHelper.scale(30, 30);
		int radius = ScreenHelper.scale(12, 12);
		connectionPaint.setColor(getConnectionColor());
		// The dot is centred one margin plus one radius from the left edge, halfway down the bar.
		canvas.drawCircle(margin + radius, height / 2f, radius, connectionPaint);

		int buttonsLeft = ScreenHelper.screenWidth;
		for (ToolbarButton button : buttons) {
			// Tracks the leftmost button edge; with no buttons it stays at the screen width, so
			// the title may run almost to the right edge.
			buttonsLeft = Math.min(buttonsLeft, button.bounds.left);
			if (button.isPushed)
				canvas.drawRect(button.bounds, pushedPaint);
			if (button.image != null) {
				// The icon is a square two thirds of the button's shorter side, centred: a 120×96
				// button gives a 64-pixel icon whose left edge is 32 pixels left of the button's
				// centre.
				int size = Math.min(button.bounds.width(), button.bounds.height()) * 2 / 3;
				int left = button.bounds.centerX() - size / 2;
				int top = button.bounds.centerY() - size / 2;
				bitmapPaint.setAlpha(button.isEnabled ? 255 : 80);
				canvas.drawBitmap(button.image, null, new Rect(left, top, left + size, top + size), bitmapPaint);
			}
		}

		// Text starts one margin after the dot: with margin 30 and radius 12 the dot spans 30–54
		// and the text starts at 84.
		float textLeft = margin * 2 + radius * 2;
		// The title stops one margin short of the buttons and is clamped at zero so ellipsize
		// never gets a negative width; with buttons starting at 720 this gives 720 − 84 − 30 =
		// 606.
		float available = Math.max(0, buttonsLeft - textLeft - margin);
		String title = TextUtils.ellipsize(getTitle(), titlePaint, available, TextUtils.TruncateAt.END).toString();
		// Adding a third of the text size to the middle line lowers the baseline so the glyphs sit
		// roughly centred in the bar.
		canvas.drawText(title, textLeft, height / 2f + titlePaint.getTextSize() / 3f, titlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Every action returns true so that the view keeps receiving the rest of the gesture after
		// ACTION_DOWN.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Cleared first so that a down outside every enabled button leaves nothing armed
				// for the following up.
				pushedButton = null;
				for (ToolbarButton button : buttons) {
					if (button.isEnabled && button.bounds.contains(x, y)) {
						pushedButton = button;
						button.isPushed = true;
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (pushedButton != null) {
					pushedButton.isPushed = false;
					// Lifting the finger outside the armed button releases it without notifying
					// the listener.
					if (pushedButton.bounds.contains(x, y) && listener != null)
						listener.onMenuSelected(this, pushedButton.id);
					pushedButton = null;
					invalidate();
				}
				return true;
			// A cancelled gesture releases the button without notifying the listener.
			case MotionEvent.ACTION_CANCEL:
				if (pushedButton != null) {
					pushedButton.isPushed = false;
					pushedButton = null;
					invalidate();
				}
				return true;
			// Moves change nothing: the armed button stays pushed even off its bounds, and only
			// the position at ACTION_UP decides.
			default:
				return true;
		}
	}
}
