/*
 * A custom view that collects a passcode typed one key at a time, draws a title above it, and
 * reports state changes and finished passcodes to one listener. handleKey edits the password and
 * restarts a 1.5-second timer on the handler; when the timer fires it sets hideCharacters and
 * redraws. onDraw reads password, isDeleting and hideCharacters, and then clears hideCharacters
 * again. setState changes the title text and colour, and in check-in or check-out mode it submits
 * any digits already typed. setSize must run before setMargins, because the top margin is computed
 * from the stored height.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.sellerSelection.EAuthenticationTarget;
import icg.cloud.messages.MsgCloud;

public class PasswordPanel extends View {
    /**
     * Scaled once when the view is built; it sets both the dot size and the offset that centres
     * each dot in its character slot.
     */
    private final int CIRCLE_RADIUS = scale(10, 10);

    private String message;
	private String password = "";
	/**
	 * Set by DEL so that the last character is also drawn as a dot; INTRO or a newly typed
	 * character clears it.
	 */
	private boolean isDeleting;

	final Handler handler = new Handler();
	/**
	 * Set only by hidePasswordCharacters and cleared at the end of every onDraw, so it masks the
	 * characters for a single draw.
	 */
	private boolean hideCharacters = false;

	private final Paint circlePaint;
    private final TextPaint passwordTextPaint;
    private final TextPaint titleTextPaint;
	private final Paint backGroundPaint;
	
	private int width;
	private int height;
	private EAuthenticationTarget state;
	
	private OnCheckInPanelEventListener onCheckInPanelEventListener = null;
	
	public PasswordPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
				
		state = EAuthenticationTarget.NoSpecified;
		
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		circlePaint.setColor(0xFF626262);
		circlePaint.setStyle(Paint.Style.FILL);

		passwordTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);	
		passwordTextPaint.setColor(0xFF626262);
		passwordTextPaint.setTypeface(AppFont.PBold35.typeface);
		passwordTextPaint.setTextSize(AppFont.PBold35.size);
		passwordTextPaint.setTextAlign(Paint.Align.LEFT);

		titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titleTextPaint.setColor(0xFF626262);
		titleTextPaint.setTypeface(AppFont.PMedium31.typeface);
		titleTextPaint.setTextSize(AppFont.PMedium31.size);
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		
		backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		backGroundPaint.setColor(Color.WHITE);
		backGroundPaint.setStyle(Paint.Style.FILL);

        message = MsgCloud.getMessage("Passcode");

		setBackgroundColor(0xFFEEEBEC);
	}
	
	public EAuthenticationTarget getState() {
		return state;
	}
	
	/**
	 * The listener hears StateChanged before the title is updated, and any pending password is
	 * then sent tagged with the new state.
	 */
	public void setState(EAuthenticationTarget state) {
		this.state = state;

		sendStateChangedEvent();
		
		if (state == EAuthenticationTarget.CheckIn) {
            message = MsgCloud.getMessage("CheckIn");
			titleTextPaint.setColor(0xFF9ABF58);
        } else if (state == EAuthenticationTarget.CheckOut) {
            message = MsgCloud.getMessage("CheckOut");
			titleTextPaint.setColor(0xFFE7A34E);
        } else {
			titleTextPaint.setColor(0xFF626262);
            message = MsgCloud.getMessage("Passcode");
        }

		if (password != null && password.length() > 0 &&
				(state == EAuthenticationTarget.CheckIn || state == EAuthenticationTarget.CheckOut)) {
			// The digits are copied before the field is cleared, so the redraw shows an empty
			// field while the listener still receives the typed value.
			String auxPwd = password;
			password = "";
			invalidate();
			sendPasswordAvailableEvent(auxPwd);
		}
		
		invalidate();
	}
	
	public void clear() {
		password = "";
	}
	
	private int scale(int width, int height) {
		return ScreenHelper.scale(width, height);
	}
	
	/**
	 * The top margin is screen height minus bottom margin minus the height stored by setSize; for
	 * example 800 - 100 - 200 gives 500. It is applied only when layout params already exist.
	 */
	public void setMargins(int leftMargin, int bottomMargin) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		
		if (layoutParams != null)
			layoutParams.setMargins(leftMargin, ScreenHelper.screenHeight - bottomMargin - height, 0, 0);	
				
		requestLayout();
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = height;
		layoutParams.width = width;
		setLayoutParams(layoutParams);					
	}

	/**
	 * DEL drops the last character, and INTRO submits the password and then empties it. Any other
	 * key of exactly one character is appended only while fewer than 30 are stored; null and
	 * longer keys change nothing except triggering a redraw.
	 */
	public void handleKey(String keyCode) {
		if (keyCode == null)
			return;

		if (keyCode.equals("DEL")) {
			isDeleting = true;
			if (password != null && password.length() > 0)
				password = password.substring(0, password.length() - 1);
		}
		else if (keyCode.equals("INTRO")) {
			isDeleting = false;
			sendPasswordAvailableEvent(password);
			password = "";
		}
		else {
			if (password.length() < 30 && keyCode.length() == 1) {
				// Removing the pending callback restarts the timer, so the newest character stays
				// visible for 1.5 seconds after the last keystroke.
				handler.removeCallbacks(hidePasswordCharacters);
				isDeleting = false;
				password = password + keyCode;
				handler.postDelayed(hidePasswordCharacters, 1500);
			}
		}

		invalidate();
	}

	Runnable hidePasswordCharacters = () -> {
		hideCharacters = true;
		invalidate();
	};

	public void setOnCheckInPanelEventListener(OnCheckInPanelEventListener listener) {
		onCheckInPanelEventListener = listener;
	}

	private void sendStateChangedEvent() {
		if (onCheckInPanelEventListener != null)
			onCheckInPanelEventListener.onCheckInPanelEvent(CheckInPanelEventType.StateChanged, state, null);
	}

	private void sendPasswordAvailableEvent(String password) {
		if (onCheckInPanelEventListener != null)
			onCheckInPanelEventListener.onCheckInPanelEvent(CheckInPanelEventType.PasswordAvailable, state, password);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int circleSeparation = scale(20, 20);

		// The rectangle extends 30 scaled units below the view's height, so only the top corners
		// show as rounded.
		canvas.drawRoundRect(0, 0, width, height + scale(30, 30), scale(20, 20), scale(20, 20), backGroundPaint);

		float charWidth = passwordTextPaint.measureText("0");
		float spaceBetween = charWidth + circleSeparation;
		float spaceToSubtract = 0;

		// With a single character the separation is subtracted, which centres one glyph width; for
		// example charWidth 20 and separation 20 give x = width/2 - (40 - 20)/2.
		if (password.length() == 1)
			spaceToSubtract = circleSeparation;

		float x = width / 2 - (spaceBetween * password.length() - spaceToSubtract) / 2;
		
		canvas.drawText(message, width / 2, height / 2 - ScreenHelper.scale(17, 17), titleTextPaint);

		int n = 0;
		int passwordLength = password.length();

		// For two or more characters, half a glyph is added to centre the dots; for three
		// characters x = width/2 - 60 + 10 with a slot width of 40.
		if (password.length() > 1)
			x += charWidth / 2;

		for (char ch : password.toCharArray()) {
			canvas.save();
			// The clip keeps glyphs drawn for long passwords inside the horizontal margins.
			canvas.clipRect(scale(30, 30), 0, width - scale(40, 40), height);
			if (!hideCharacters) {
				// Every character before the last is drawn as a dot. The last one is shown as text
				// unless a deletion just happened, in which case it is also a dot.
				if (n < passwordLength - 1 || (n == passwordLength -1 && isDeleting))
					canvas.drawCircle(CIRCLE_RADIUS + x, height / 2 - CIRCLE_RADIUS + scale(35,35), CIRCLE_RADIUS, circlePaint);
				else if (!isDeleting)
					canvas.drawText(String.valueOf(ch), x, height / 2 + scale(35,35), passwordTextPaint);
			} else {
				canvas.drawCircle(CIRCLE_RADIUS + x, height / 2 - CIRCLE_RADIUS + scale(35,35), CIRCLE_RADIUS, circlePaint);
			}

			canvas.restore();

			x += spaceBetween;
			n++;
		}
		hideCharacters = false;
	}
	
}
