/*
 * Draws a full-width bar of fixed height. From left to right it shows a circle colored by
 * connection status, the title cut to fit, and the save area at the right edge. Each draw also
 * recomputes the save area that touch handling tests against.
 */
package icg.android.hardwareConfig;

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
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Portrait toolbar of the devices screen, along the top: the connection light, the title with the
 * seller, and the button that saves and leaves (command ACCEPT, 2, as in the landscape menu).
 */
public class HardwareConfigToolbar extends View {

	private final Paint backgroundPaint;
	private final Paint pushedPaint;
	private final Paint connectionPaint;
	private final TextPaint titlePaint;
	private final Bitmap saveBitmap;
	/**
	 * Recomputed in every onDraw and read by onTouchEvent. Before the first draw it is empty, so
	 * no touch can hit the button.
	 */
	private final Rect saveBounds = new Rect();
	private final Rect imageBounds = new Rect();

	private CommandListener listener;
	private IConfiguration configuration;
	private User user;
	/**
	 * True while a press that began inside the save area is down; while it is true, that area is
	 * shaded.
	 */
	private boolean isSavePushed = false;
	private final int height;

	public HardwareConfigToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFF323232);
		pushedPaint = new Paint();
		pushedPaint.setColor(0xFF70A965);
		connectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setColor(0xFFFFFFFF);
		titlePaint.setTypeface(AppFont.PMedium31.typeface);
		titlePaint.setTextSize(AppFont.PMedium31.size);

		saveBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish);
		height = MainMenu.VERTICAL_MODE_HEIGHT;
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	public void setConfigurationAndUser(IConfiguration configuration, User user) {
		this.configuration = configuration;
		this.user = user;
		invalidate();
	}

	/**
	 * Hiding keeps the layout space (INVISIBLE, not GONE). Showing it inside a RelativeLayout also
	 * forces full screen width, the toolbar height and no margins.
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

	public void updateConnectionStatus() {
		invalidate();
	}

	/**
	 * The cloud check comes first and wins. The middle color appears only for hub model 1 when the
	 * net server is offline and the cloud is online; otherwise the last color is used.
	 */
	private int getConnectionColor() {
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
			return 0xFFD9534F;
		if (configuration != null && configuration.getHubConfig().hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())
			return 0xFFE7A34E;
		return 0xFF9ABF58;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(ScreenHelper.screenWidth, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, ScreenHelper.screenWidth, height, backgroundPaint);

		int margin = ScreenHelper.scale(30, 30);
		int radius = ScreenHelper.scale(12, 12);
		connectionPaint.setColor(getConnectionColor());
		canvas.drawCircle(margin + radius, height / 2f, radius, connectionPaint);

		int buttonWidth = ScreenHelper.scale(120, 120);
		saveBounds.set(ScreenHelper.screenWidth - buttonWidth, 0, ScreenHelper.screenWidth, height);
		if (isSavePushed)
			canvas.drawRect(saveBounds, pushedPaint);
		if (saveBitmap != null) {
			// The icon is a square two thirds of the height, centered in the save area. With a
			// height of 90 it is 60 pixels wide, reaching 30 to each side of the center.
			int size = height * 2 / 3;
			imageBounds.set(saveBounds.centerX() - size / 2, saveBounds.centerY() - size / 2, saveBounds.centerX() + size / 2, saveBounds.centerY() + size / 2);
			canvas.drawBitmap(saveBitmap, null, imageBounds, null);
		}

		String title = MsgCloud.getMessage("Devices");
		if (user != null && !user.getSellerName().isEmpty())
			title = title + " - " + user.getSellerName();
		// The text starts one margin past the circle, which is 84 with margin 30 and radius 12. It
		// is cut with an ellipsis to end one margin before the save area, and the width never
		// drops below zero.
		float textLeft = margin * 2 + radius * 2;
		title = TextUtils.ellipsize(title, titlePaint, Math.max(0, saveBounds.left - textLeft - margin), TextUtils.TruncateAt.END).toString();
		canvas.drawText(title, textLeft, height / 2f + titlePaint.getTextSize() / 3f, titlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean inside = saveBounds.contains((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isSavePushed = inside;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// The command fires only when the press both started and ended inside the area and
				// a listener is set.
				if (isSavePushed && inside && listener != null)
					listener.onCommand(MainMenu.ACCEPT, null);
				isSavePushed = false;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				isSavePushed = false;
				invalidate();
				return true;
			// Every event is consumed so the gesture keeps coming here. Moves change nothing, so
			// leaving the area and coming back before release still fires the command.
			default:
				return true;
		}
	}
}
