/*
 * Draws and drives the landscape passcode panel: a dark box with the clock at top left, the admin
 * key at top right, a coloured title for the current authentication target, and one dot for each
 * typed character. HandleSoftKey edits the passcode, and INTRO hands it to the listener as
 * PasswordAvailable. setState switches the target, reports StateChanged and, for CheckIn or
 * CheckOut, sends any passcode already typed. A main-looper Handler runs clockTick every second
 * between startTimer and stopTimer, and runs hideTooltip four seconds after showResultTooltip;
 * detaching cancels both.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.android.database.models.sellerSelection.EAuthenticationTarget;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * Landscape passcode panel of the seller selection screen, above the numeric keyboard. It shows
 * the clock, the authentication target as a title, the typed passcode as dots, and the result of a
 * clock-in or clock-out for a few seconds. The key at its top right asks for the administrator
 * password.
 */
public class CheckInPanel extends View {

	/**
	 * Longest passcode HandleSoftKey builds; further characters are dropped while DEL and INTRO
	 * still work.
	 */
	private static final int MAX_PASSWORD_LENGTH = 30;
	private static final long CLOCK_INTERVAL = 1000L;
	/**
	 * How long a result tooltip stays; each new tooltip restarts this delay.
	 */
	private static final long TOOLTIP_DURATION = 4000L;

	private final Paint backgroundPaint;
	private final Paint dotPaint;
	private final Paint tooltipPaint;
	private final TextPaint clockPaint;
	private final TextPaint titlePaint;
	private final TextPaint tooltipTextPaint;
	private final Paint bitmapPaint;
	private final Bitmap adminBitmap;
	private final Rect adminBounds = new Rect();
	private final RectF rect = new RectF();
	/**
	 * Bound to the main looper, so both runnables run on the UI thread and can change fields and
	 * call invalidate directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnCheckInPanelEventListener listener;
	/**
	 * Never null: setState maps null to NoSpecified, which keeps the switch in applyState from
	 * receiving null.
	 */
	private EAuthenticationTarget state = EAuthenticationTarget.NoSpecified;
	/**
	 * Kept until INTRO, a CheckIn or CheckOut setState, or clearPassword empties it.
	 */
	private String password = "";
	private String title;
	/**
	 * While null, no tooltip is drawn.
	 */
	private String tooltip = null;
	private boolean isTooltipOK = true;
	private boolean isTimerRunning = false;
	/**
	 * Measured size: onMeasure ignores the parent's specs and reports these, 333 by 200 scaled
	 * units unless setSize changes them.
	 */
	private int width;
	private int height;

	/**
	 * Reposts itself only while isTimerRunning holds. stopTimer also removes the pending post, so
	 * clearing the flag alone would still cost one more redraw.
	 */
	private final Runnable clockTick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (isTimerRunning)
				handler.postDelayed(this, CLOCK_INTERVAL);
		}
	};

	private final Runnable hideTooltip = () -> {
		tooltip = null;
		invalidate();
	};

	public CheckInPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xFF262626);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(0xFFFFFFFF);
		dotPaint.setStyle(Paint.Style.FILL);

		tooltipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tooltipPaint.setStyle(Paint.Style.FILL);

		clockPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		clockPaint.setColor(0xFFDDDDDD);
		clockPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		clockPaint.setTextSize(ScreenHelper.getScaled(40));
		clockPaint.setTextAlign(Paint.Align.LEFT);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		titlePaint.setTextSize(ScreenHelper.getScaled(26));
		titlePaint.setTextAlign(Paint.Align.CENTER);

		tooltipTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		tooltipTextPaint.setColor(0xFFFFFFFF);
		tooltipTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		tooltipTextPaint.setTextSize(ScreenHelper.getScaled(22));
		tooltipTextPaint.setTextAlign(Paint.Align.CENTER);

		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// If this is null, onDraw skips the key and adminBounds stays empty, so no touch reaches
		// onAdminPasswordClick.
		adminBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.config_seller);

		width = ScreenHelper.getScaled(333);
		height = ScreenHelper.getScaled(200);

		// Sets the default title and colour before the first draw.
		applyState();
	}

	public void setOnCheckInPanelEventListener(OnCheckInPanelEventListener listener) {
		this.listener = listener;
	}

	public EAuthenticationTarget getState() {
		return state;
	}

	/**
	 * As in the portrait panel: the listener hears the change first, and a passcode typed before
	 * choosing check-in or check-out is sent at once for the new target.
	 */
	public void setState(EAuthenticationTarget state) {
		this.state = state == null ? EAuthenticationTarget.NoSpecified : state;
		applyState();

		// Reported before any pending passcode is sent, so the listener already knows the new
		// target when PasswordAvailable follows.
		if (listener != null)
			listener.onCheckInPanelEvent(CheckInPanelEventType.StateChanged, this.state, null);

		// Example: typing 1234 while the target is NoSpecified and then choosing CheckIn sends
		// 1234 as PasswordAvailable for CheckIn and empties the field; choosing NoSpecified
		// instead keeps 1234.
		if (!password.isEmpty() && (this.state == EAuthenticationTarget.CheckIn || this.state == EAuthenticationTarget.CheckOut)) {
			String typed = password;
			// Cleared before the call, so a listener that reads or redraws the panel sees an empty
			// passcode.
			password = "";
			sendPassword(typed);
		}
		invalidate();
	}

	private void applyState() {
		switch (state) {
			case CheckIn:
				title = MsgCloud.getMessage("CheckIn");
				titlePaint.setColor(0xFF9ABF58);
				break;
			case CheckOut:
				title = MsgCloud.getMessage("CheckOut");
				titlePaint.setColor(0xFFE7A34E);
				break;
			default:
				title = MsgCloud.getMessage("Passcode");
				titlePaint.setColor(0xFFDDDDDD);
				break;
		}
	}

	public void clearPassword() {
		password = "";
		invalidate();
	}

	/**
	 * Keys of the numeric keyboard: DEL drops the last character, INTRO sends the passcode and
	 * clears it, a single character is added up to 30. Other keys are ignored.
	 */
	public void HandleSoftKey(String key) {
		if (key == null)
			return;

		if (key.equals("DEL")) {
			// DEL on an empty passcode changes nothing.
			if (!password.isEmpty())
				password = password.substring(0, password.length() - 1);
		} else if (key.equals("INTRO")) {
			// INTRO sends whatever is typed, an empty passcode included; the listener decides what
			// to do with it.
			String typed = password;
			password = "";
			sendPassword(typed);
		} else if (key.length() == 1 && password.length() < MAX_PASSWORD_LENGTH) {
			password = password + key;
		}
		invalidate();
	}

	private void sendPassword(String typed) {
		if (listener != null)
			listener.onCheckInPanelEvent(CheckInPanelEventType.PasswordAvailable, state, typed);
	}

	/**
	 * Shows the clocking time of a check-in or check-out (green when it went well), with the
	 * detail text after it, for a few seconds.
	 */
	public void showResultTooltip(boolean isOK, int sellerId, String detail, EAuthenticationTarget target) {
		// The time shown is the device clock at this call.
		String time = DateUtils.getTimeAsString(new Date(), "HH:mm");
		// Any target other than CheckOut, NoSpecified included, is worded as a check-in.
		String text = MsgCloud.getMessage(target == EAuthenticationTarget.CheckOut ? "CheckOutTime" : "CheckInTime") + " " + time;
		if (detail != null && !detail.isEmpty())
			text = text + " - " + detail;

		tooltip = text;
		isTooltipOK = isOK;
		// Removing the pending hide first lets the newest tooltip last the full four seconds
		// instead of vanishing when an earlier timer fires.
		handler.removeCallbacks(hideTooltip);
		handler.postDelayed(hideTooltip, TOOLTIP_DURATION);
		invalidate();
	}

	/**
	 * The clock runs while the screen is in front; a second start is ignored.
	 */
	public void startTimer() {
		// Without this guard a second post would start a second chain of ticks and redraw twice a
		// second.
		if (isTimerRunning)
			return;
		isTimerRunning = true;
		handler.post(clockTick);
	}

	public void stopTimer() {
		isTimerRunning = false;
		handler.removeCallbacks(clockTick);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Before the view has a parent there are no layout params; the size still applies through
		// onMeasure.
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			setLayoutParams(getLayoutParams());
		}
		requestLayout();
	}

	public void setMargins(int left, int top) {
		// Takes effect only inside a RelativeLayout; otherwise the call is ignored.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes both pending runnables so the handler stops posting for a view that is off the
		// window.
		stopTimer();
		handler.removeCallbacks(hideTooltip);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, width, height, backgroundPaint);

		int margin = ScreenHelper.getScaled(15);
		canvas.drawText(DateUtils.getTimeAsString(new Date(), "HH:mm"), margin, ScreenHelper.getScaled(50), clockPaint);

		if (adminBitmap != null) {
			int size = ScreenHelper.getScaled(40);
			// A 40-unit square inset by the margin from the top right corner; the rect is kept for
			// the hit test in onTouchEvent.
			adminBounds.set(width - size - margin, margin, width - margin, margin + size);
			canvas.drawBitmap(adminBitmap, null, adminBounds, bitmapPaint);
		}

		canvas.drawText(title, width / 2f, height / 2f, titlePaint);

		// One dot a character, centred under the title; dots beyond the width are clipped.
		int radius = ScreenHelper.getScaled(8);
		int gap = ScreenHelper.getScaled(10);
		float step = 2 * radius + gap;
		// Example with radius 8 and gap 10 in unscaled units: step is 26, and three characters
		// span 3*26-10 = 68, so the centres fall at width/2-26, width/2 and width/2+26.
		float x = width / 2f - (step * password.length() - gap) / 2f + radius;
		float y = height / 2f + ScreenHelper.getScaled(40);
		canvas.save();
		// The clip keeps long passcodes inside the side margins.
		canvas.clipRect(margin, 0, width - margin, height);
		for (int i = 0; i < password.length(); i++) {
			canvas.drawCircle(x, y, radius, dotPaint);
			x += step;
		}
		canvas.restore();

		if (tooltip != null) {
			int tooltipHeight = ScreenHelper.getScaled(44);
			rect.set(margin, height - tooltipHeight - margin, width - margin, height - margin);
			tooltipPaint.setColor(isTooltipOK ? 0xFF70A965 : 0xFFD9534F);
			float corner = ScreenHelper.getScaled(8);
			canvas.drawRoundRect(rect, corner, corner, tooltipPaint);
			// Adding a third of the text size to the centre line roughly centres the text on its
			// baseline.
			canvas.drawText(tooltip, rect.centerX(), rect.centerY() + tooltipTextPaint.getTextSize() / 3f, tooltipTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap acts on release, and only a release inside the key's rect calls
		// onAdminPasswordClick.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (adminBounds.contains((int) event.getX(), (int) event.getY()) && listener != null)
				listener.onAdminPasswordClick();
			return true;
		}
		// Claiming ACTION_DOWN is what lets the later ACTION_UP arrive here.
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}
}
