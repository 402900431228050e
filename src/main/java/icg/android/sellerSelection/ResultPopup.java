package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.sellerSelection.EAuthenticationTarget;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The portrait result of a login, check-in or check-out. A clock-in or clock-out shows its time
 * in the colour of the passcode panel's title; an error shows the message given. It closes by
 * itself after a few seconds or on a touch, and then tells the listener the state it was shown for.
 */
public class ResultPopup extends View {

	private static final long AUTO_HIDE_DELAY = 3000L;

	private final Paint backgroundPaint;
	private final TextPaint titlePaint;
	private final TextPaint messagePaint;
	private final RectF bounds = new RectF();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable autoHide = this::hide;

	private ResultPopupListener listener;
	private EAuthenticationTarget state = EAuthenticationTarget.NoSpecified;
	private String title = "";
	private String message = "";
	private int width;
	private int height;

	public ResultPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xFFFFFFFF);
		backgroundPaint.setShadowLayer(ScreenHelper.scale(8, 8), 0, 0, 0x40000000);
		setLayerType(LAYER_TYPE_SOFTWARE, backgroundPaint);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setTypeface(AppFont.PBold35.typeface);
		titlePaint.setTextSize(AppFont.PBold35.size);
		titlePaint.setTextAlign(Paint.Align.CENTER);

		messagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		messagePaint.setColor(0xFF626262);
		messagePaint.setTypeface(AppFont.PMedium28.typeface);
		messagePaint.setTextSize(AppFont.PMedium28.size);

		width = ScreenHelper.scale(600, 600);
		height = ScreenHelper.scale(300, 300);
		setVisibility(INVISIBLE);
	}

	public void setListener(ResultPopupListener listener) {
		this.listener = listener;
	}

	/**
	 * Same place as the wait popup: across the screen over the passcode panel.
	 */
	public void setSizeAndMargins() {
		width = ScreenHelper.screenWidth - ScreenHelper.scale(120, 120);
		height = ScreenHelper.scale(300, 300);
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = width;
			params.height = height;
			params.setMargins((ScreenHelper.screenWidth - width) / 2, ScreenHelper.screenHeight / 2, 0, 0);
			setLayoutParams(params);
		}
		requestLayout();
	}

	/**
	 * With a message the popup shows it as an error. Without one, a CheckIn or CheckOut state
	 * shows the clocking time and the detail text under it.
	 */
	public void show(String detail, EAuthenticationTarget state, String message) {
		this.state = state == null ? EAuthenticationTarget.NoSpecified : state;

		if (message != null) {
			title = MsgCloud.getMessage("Warning");
			titlePaint.setColor(0xFFD9534F);
			this.message = message;
		} else {
			String time = DateUtils.getTimeAsString(new Date(), "HH:mm");
			if (this.state == EAuthenticationTarget.CheckOut) {
				title = MsgCloud.getMessage("CheckOutTime") + " " + time;
				titlePaint.setColor(0xFFE7A34E);
			} else {
				title = MsgCloud.getMessage("CheckInTime") + " " + time;
				titlePaint.setColor(0xFF9ABF58);
			}
			this.message = detail == null ? "" : detail;
		}

		setVisibility(VISIBLE);
		bringToFront();
		invalidate();

		handler.removeCallbacks(autoHide);
		handler.postDelayed(autoHide, AUTO_HIDE_DELAY);
	}

	/**
	 * The listener hears only the hiding of a shown popup, not a hide while already hidden.
	 */
	public void hide() {
		handler.removeCallbacks(autoHide);
		boolean wasVisible = getVisibility() == VISIBLE;
		setVisibility(INVISIBLE);
		if (wasVisible && listener != null)
			listener.onPopUpHide(state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int margin = ScreenHelper.scale(10, 10);
		float radius = ScreenHelper.scale(20, 20);
		bounds.set(margin, margin, width - margin, height - margin);
		canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);

		canvas.drawText(title, width / 2f, ScreenHelper.scale(90, 90), titlePaint);

		if (!message.isEmpty()) {
			int textWidth = Math.max(1, width - 4 * margin);
			StaticLayout layout = new StaticLayout(message, messagePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			canvas.save();
			canvas.translate(2 * margin, ScreenHelper.scale(130, 130));
			layout.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			hide();
		return true;
	}
}
